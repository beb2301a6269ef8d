/*
 * Checks a remote XML config for a newer app version and, if the user accepts, downloads the
 * package and passes it to the system installer. doUpdate runs CheckVersionTask on a background
 * thread. That task fills meiConfigInfo through initConfigInfo and posts a message code to
 * handler, which updates the views or shows the prompt on the handler's thread. Accepting the
 * prompt calls downLoadApk, whose worker thread streams the file through getFileFromServer, checks
 * its package name and signatures against the installed app, then calls installApk. A successful
 * check must come before any download, and the cancel button stops both the copy loop and the
 * install through doDownLoad.
 */
package com.bratara.ms03.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.api.RemoteInfo;
import com.bratara.ms03.entity.Enum.EnumServiceType;
import com.bratara.ms03.entity.MeiConfigInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class UpdateTools {
	/**
	 * getFileFromServer receives this prefix plus the remote versionCode, so code 42 gives
	 * "mei_ms03_42".
	 */
	private final String FILE_DOWNLOAD_NAME = "mei_ms03_";
	
	/**
	 * These are message codes sent in msg.what, and each must stay distinct for the handler's
	 * switch. DOWN_SERVICE through DOWN_ALL and BIG_VERSION have no case, so the handler ignores
	 * them.
	 */
	private final int UPDATA_CLIENT = 1;
	private final int GET_UNDATAINFO_ERROR = 2;
	private final int DOWN_ERROR = 3;
	private final int DOWN_SERVICE = 4;
	private final int DOWN_STORE = 5;
	private final int DOWN_MAP = 6;
	private final int DOWN_ALL = 7;
	
	// 相同的版本
	private final int SAME_VERSION = 9;
	// 发现更大版本
	private final int BIG_VERSION = 10;
	
	/**
	 * The message's obj holds a percentage string such as "50%".
	 */
	private final int CHANGE_PROGRESS = 11;
	
	/**
	 * The message's obj holds the content length in bytes, boxed as an Integer.
	 */
	private final int APK_SIZE = 12;
	
	/**
	 * This callback type is held in updateListener, but this class never calls it.
	 */
	public interface UpdateListener {
		void updatedSucceed(String updateText, boolean offlineMap) throws JSONException;
	}
	
	private UpdateListener updateListener;
	private ProgressBar progressUpdateBar;
	private TextView progressUpdateText;
	private TextView updateContentText;
	private TextView updateTitleText;
	private Dialog progressUpdateDialog;
	private Context context;
	/**
	 * Set to true once doUpdate has started a check; nothing here reads it.
	 */
	private boolean isReadUpdate = false;
	/**
	 * The cancel button clears this on the UI thread, and the download thread reads it in the copy
	 * loop and again before installing. downLoadApk resets it to true on every call.
	 */
	private Boolean doDownLoad = true;
	/**
	 * Stays null until initConfigInfo succeeds, yet the UPDATA_CLIENT case and downLoadApk both
	 * dereference it.
	 */
	private MeiConfigInfo meiConfigInfo;
	
	/**
	 * The progress dialog and its views are built once here and reused for every download.
	 */
	public UpdateTools (Context mContext) {
		progressUpdateDialog = new Dialog(mContext, R.style.activity_translucent);
		progressUpdateDialog.setContentView(R.layout.dialog_message_update);
		progressUpdateBar = (ProgressBar)progressUpdateDialog.findViewById(R.id.pd_update);
		progressUpdateText = (TextView) progressUpdateDialog.findViewById(R.id.txt_progress);
		updateContentText = (TextView) progressUpdateDialog.findViewById(R.id.txt_update_content);
		updateTitleText = (TextView) progressUpdateDialog.findViewById(R.id.txt_update_title);
		
		context = mContext;
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATA_CLIENT:
				updateTitleText.setText(meiConfigInfo.getDescription());
				showUpdataDialog();
				break;
			case CHANGE_PROGRESS:
				progressUpdateText.setText(msg.obj.toString());
				break;
			case DOWN_ERROR:
				MessageTools.showConnectionNetworkWrong(context);
				break;
			case GET_UNDATAINFO_ERROR:
				MessageTools.showConnectionNetworkWrong(context);
				break;
			case SAME_VERSION:
				MessageTools.showToastTextShort(context.getString(R.string.system_tips_last_version), context);
				break;
			case APK_SIZE:
				// The byte count is divided by 1024 twice, so 5242880 becomes 5.0 before
				// FormatTools.getDecimal is applied with 1 and the result is appended in brackets.
				updateTitleText.setText(updateTitleText.getText() + "(" + FormatTools.getDecimal(Integer.parseInt(msg.obj.toString()) / 1024.0 / 1024, 1) + "M)");
				break;
			}
		};
	};
	
	/**
	 * Fetches the config from the UpdateAPK service base. It uses /config_common.xml when the
	 * manifest metadata company_type equals "common", and /config.xml otherwise. A missing tag
	 * makes item(0) null and throws, as do a non-numeric versionCode and network failures. In
	 * every such case meiConfigInfo keeps its previous value.
	 */
	private void initConfigInfo() throws Exception {
		String name = "/config.xml";
		String companyType = SystemTools.getMetadataString(context, "company_type");
		if (companyType.equals("common")) {
			name = "/config_common.xml";
		}
		
		String configUrl = RemoteInfo.getUriByServiceType(EnumServiceType.UpdateAPK) + name;
		URL url = new URL(configUrl);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(30000);
		InputStream is = conn.getInputStream();
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Entity references are left unexpanded while parsing.
		factory.setExpandEntityReferences(false);
		DocumentBuilder db = factory.newDocumentBuilder();
		Document dom = db.parse(is);
		Element root = dom.getDocumentElement();
		String version = root.getElementsByTagName("version").item(0).getTextContent();
		String urlSimpleString = root.getElementsByTagName("slimurl").item(0).getTextContent();
		String desc = root.getElementsByTagName("description").item(0).getTextContent();
		int code = Integer.parseInt(root.getElementsByTagName("versionCode").item(0).getTextContent());
		String emailAddress = root.getElementsByTagName("adminEmailAddress").item(0).getTextContent();
		String logoUrl = root.getElementsByTagName("mainLogo").item(0).getTextContent();
		// Boolean.parseBoolean gives true only for "true" in any letter case; any other text gives
		// false.
		boolean userYearCount = Boolean.parseBoolean(root.getElementsByTagName("useYearCount").item(0).getTextContent());
		
		meiConfigInfo = new MeiConfigInfo();
		meiConfigInfo.setLogoUrl(logoUrl);
		meiConfigInfo.setVersion(version);
		meiConfigInfo.setSimpleUrl(urlSimpleString);
		meiConfigInfo.setDescription(desc);
		meiConfigInfo.setAdminEmailAddress(emailAddress);
		meiConfigInfo.setVersionCode(code);
		meiConfigInfo.setUseYearCount(userYearCount);
	}
	
	/**
	 * showMessage decides whether the up-to-date and error cases are reported. alwayUpdate ignores
	 * the stored skipped version. The method returns at once and the check runs on a new thread.
	 */
	public void doUpdate(boolean showMessage, boolean alwayUpdate) {
		CheckVersionTask checkVersionTask = new CheckVersionTask(showMessage, alwayUpdate);
		Thread thread = new Thread(checkVersionTask);
		thread.start();
		isReadUpdate = true;
	}
	
	/**
	 * Only the positive button starts the download.
	 */
	private void showUpdataDialog() {		
		SystemTools.showAlertDialog(context, R.string.system_tips_update, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				downLoadApk();
			}

        });
	}
	
	@SuppressLint("NewApi")
	private File getDownLoadFileDirectory() {
		File dirFile;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			dirFile = new File(context.getFilesDir().getPath());
		} else {
			dirFile = new File(context.getFilesDir().getPath());
		}
		
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		
		return dirFile;
	}
	
	private String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = context.getPackageManager();
		// getPackageName()是你当前类的包名，0代表是获取版本信息
		PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
		String version = packInfo.versionName;
		return version;
	}

	private String getVersionCode() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = context.getPackageManager();
		// getPackageName()是你当前类的包名，0代表是获取版本信息
		PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
		// downLoadApk uses this installed code to name an older file to delete.
		String code = packInfo.versionCode + "";
		return code;
	}

	/**
	 * Returns false when the archive can't be parsed, carries no signatures or names a different
	 * package. Otherwise the signature arrays must match element by element, in the same order.
	 */
	private boolean hasInstalledSignature(File file) throws Exception {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
		if (archiveInfo == null || archiveInfo.signatures == null
				|| !context.getPackageName().equals(archiveInfo.packageName)) {
			return false;
		}
		PackageInfo installedInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
		return Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
	}
	
	/**
	 * This blocks on the network, so it must run off the UI thread. getContentLength is -1 when
	 * the server sends no length.
	 */
	public File getFileFromServer(String urlString, String fileName) throws Exception {
		URL url = new URL(urlString);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// 设置超时间为5秒
		conn.setConnectTimeout(5 * 1000);

		// 获取到文件的大小
		int totalLength = conn.getContentLength();
		progressUpdateBar.setMax(totalLength);
		
		InputStream is = conn.getInputStream();
		File file = new File(getDownLoadFileDirectory(), fileName);
		// FileOutputStream truncates an existing file anyway, so creating it first only matters
		// when it is absent.
		if (file.exists() == false) {
			file.createNewFile();
		}
		
		FileOutputStream fos = new FileOutputStream(file);
		BufferedInputStream bis = new BufferedInputStream(is);
		byte[] buffer = new byte[1024];
		int len;
		int total = 0;
		
		Message msg1 = new Message();
		msg1.what = APK_SIZE;
		// The int is autoboxed here, and the handler parses its toString back.
		msg1.obj = totalLength;
		handler.sendMessage(msg1);
        
		try {
	        // The loop stops at end of stream or when cancel clears doDownLoad, and a partial file
	        // is still returned. For example, 512000 bytes read of 1024000 gives 51200000 /
	        // 1024000 = 50, shown as "50%".
	        while ((len = bis.read(buffer)) != -1 && doDownLoad) {
	        	fos.write(buffer, 0, len);
	            total += len;
	            progressUpdateBar.setProgress(total);
	            Message msg = new Message();
				msg.what = CHANGE_PROGRESS;
				msg.obj = (total * 100) / totalLength + "%";
				handler.sendMessage(msg);
	        }
		} catch (Exception e) {
			// A read or write error only hides the dialog, so the streams below are still closed
			// and the file is returned.
			progressUpdateDialog.hide();
		}
		
		fos.close();
		bis.close();
		is.close();
		return file;
	}

	protected void installApk(File file) {
		try {
			// Mode 644 lets other processes read the file in the app's private directory; a
			// failure here is only logged.
			String command = "chmod 644 " + file.getPath();
			Runtime runtime = Runtime.getRuntime();
			runtime.exec(command);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		Intent intent = new Intent(Intent.ACTION_VIEW); 
        // NEW_TASK is needed because context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse("file://" + file.getPath()), "application/vnd.android.package-archive"); 
        context.startActivity(intent);
	}
	
	/**
	 * meiConfigInfo must already be filled by a successful check.
	 */
	public void downLoadApk() {
		progressUpdateDialog.show();
		doDownLoad = true;
		
		Thread thread = new Thread() {

			public void run() {
				try {
					String myUrlString = "http://" + RemoteInfo.mServiceUri + ":" + RemoteInfo.mServierPort + "/";
					String fileName = FILE_DOWNLOAD_NAME + meiConfigInfo.getVersionCode();
					myUrlString += meiConfigInfo.getSimpleUrl();
					
					// This targets a file named after the installed versionCode with ".apk", not
					// the name this download uses.
					File existFile = new File(getDownLoadFileDirectory(), FILE_DOWNLOAD_NAME + getVersionCode() + ".apk");
					if (existFile.exists()) {
						existFile.delete();
					}
					
					File file = getFileFromServer(myUrlString, fileName);
					progressUpdateDialog.dismiss();
					// The thread waits 2.5 seconds after closing the dialog, then checks the
					// cancel flag again before installing.
					Thread.sleep(2500);
					if (doDownLoad) {
						// On a mismatch the file is deleted and the exception falls into the
						// catch, which reports DOWN_ERROR just as a network failure would.
						if (!hasInstalledSignature(file)) {
							file.delete();
							throw new SecurityException("Package signature does not match");
						}
						installApk(file);
					}
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = DOWN_ERROR;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		};
		
		// Each call replaces the cancel listener, so only the current download's thread is
		// affected.
		progressUpdateDialog.findViewById(R.id.command_btn_cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				progressUpdateDialog.dismiss();
				doDownLoad = false;
			}
		});
		
		thread.start();
	}

	private class CheckVersionTask implements Runnable {
		private boolean showMessage = false;
		private boolean alwayShowUpdate = false;
		
		public CheckVersionTask(boolean value, boolean update) {
			showMessage = value;
			alwayShowUpdate = update;
		}
		
		public void run() {
			// The config is fetched here, off the main thread; the views are set through the handler.
			try {
				initConfigInfo();
			} catch (Exception e) {
				e.printStackTrace();
				// Without showMessage a failed check stays silent.
				if (showMessage) {
					handler.sendEmptyMessage(GET_UNDATAINFO_ERROR);
				}
				return;
			}
			
			SettingTools settingTools = new SettingTools(context);
			// The stored skip_version defaults to the installed code, alwayUpdate resets it to
			// that code, and max keeps it from dropping below. For example, with installed 10,
			// skipped 12 and remote 11, saveCode is 12 and no prompt appears. With alwayUpdate,
			// saveCode is 10 and the user is prompted.
			int saveCode = settingTools.getIntSharedWithDefault("skip_version", SystemTools.getSystemVersionCode(context));
			if (alwayShowUpdate) {
				saveCode = SystemTools.getSystemVersionCode(context);
			}
			saveCode = Math.max(saveCode, SystemTools.getSystemVersionCode(context));
			int infoVode = meiConfigInfo.getVersionCode();
			
			if (saveCode < infoVode) {
				Message msg = new Message();
				msg.what = UPDATA_CLIENT;
				handler.sendMessage(msg);
			} else {
				Message msg = new Message();
				// When showMessage is false the message is BIG_VERSION, which the handler ignores.
				if (showMessage) {
					msg.what = SAME_VERSION;
				} else {
					msg.what = BIG_VERSION;
				}
				handler.sendMessage(msg);
			}
		}
	}
}
