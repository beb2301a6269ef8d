/*
 * Resolves a cell base id to a position by trying a local SQLite table first, then a process-wide
 * in-memory map, then an HTTP POST of a binary request built from the cell's MCC, MNC, LAC and
 * CID. getGSMLocationInfo reports through a BaseGSMListener. A table hit is reported directly on
 * the calling thread. Memory and network results travel as messages to the Handler, which saves
 * each success to the table before calling the listener. getGSMLocationSyn does the memory and
 * network lookups on the caller's thread and returns the result.
 */
package com.bratara.ms03.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.bratara.ms03.database.DBHelper;
import com.bratara.ms03.entity.GSMLocationInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class  GSMLocationTools{
	/**
	 * Shared by every instance. It maps a base id to "lat,lng,accuracy" text, for example
	 * "31.5,120.25,500.0". It is filled only from results that pass isValid and is read back by
	 * splitting on commas.
	 */
	private static Map<String, String> gsmTempInfo = new HashMap<String, String>();

	private BaseGSMListener myCallBackListener;
	private final String HEX_HEADER = "000E00000000000000000000000000001B0000000000000000000000030000";
	private final String HEX_FOOTER = "FFFFFFFF00000000";
	private DBHelper dbHelper;
	private SQLiteDatabase db;
	private SettingTools settingTools;
	/**
	 * Message codes read by handleMessage; both kinds of message carry an Object[] of {result,
	 * listener}.
	 */
	private final int SUCCEED=0;
	private final int FAILED=1;
	
	public GSMLocationTools(Context context)
	{
		dbHelper=new DBHelper(context);
		settingTools=new SettingTools(context);
		// The writable database is opened once here and is used by both the lookup helper and the
		// insert helper.
		db=dbHelper.getWritableDatabase();
	}
	private String getParserUrl()
	{
		String urlAddr ="http://www.google.cn/glm/mmap";
		// Language index 1 selects the alternative default host; any other index keeps the first
		// one.
		if(SystemTools.getApplicationLanguageIndex()==1)
			urlAddr="http://www.google.com/glm/mmap";
		// The "gsm_url" setting points the lookup at another host.
		return settingTools.getStringSharedWithDefault("gsm_url", urlAddr);
	}	
	private byte[] sendDataFormat(int cid, int lac, int mnc, int mcc)
	{
		// The request body is the fixed header, then the four values as hex in the order cid, lac,
		// mnc, mcc, then the fixed footer. The hex text is converted into the raw bytes that
		// getGsmInfo posts.
		String retStr = HEX_HEADER + ByteTools.int2hex(cid)
				+ ByteTools.int2hex(lac) + ByteTools.int2hex(mnc)
				+ ByteTools.int2hex(mcc) + HEX_FOOTER;
		return ByteTools.hexStringToByte(retStr.toUpperCase());
	}
	public void setMyCallBackListener(BaseGSMListener myCallBackListener) {
		this.myCallBackListener = myCallBackListener;
	}
	
	/**
	 * Reads the first row whose baseid matches and returns null when none does, which
	 * getGSMLocationInfo treats as a cache miss.
	 */
	private GSMLocationInfo getGsmInfoFromDataBase(String baseId)
	{
		GSMLocationInfo gsmLocationInfo=null;
		Cursor c=db.query("gsm_location", new String[]{"address" ,"latitude","longitude","accuracy"}, "baseid=?", 
				new String[] {baseId}, null,null, null);
		if (c.moveToNext()){
			gsmLocationInfo=new GSMLocationInfo();
			gsmLocationInfo.setAccuracy(c.getDouble(c.getColumnIndex("accuracy")));
			gsmLocationInfo.setLatitude(c.getDouble(c.getColumnIndex("latitude")));
			gsmLocationInfo.setLongitude(c.getDouble(c.getColumnIndex("longitude")));
			gsmLocationInfo.setBaseID(baseId);
			gsmLocationInfo.setAddress(c.getString(c.getColumnIndex("address")));
		}
		c.close();
		return gsmLocationInfo;
	}
	/**
	 * Writes one row per call; handleMessage calls it for every success, including answers taken
	 * from the memory map.
	 */
	private void intsertGSMInfoToDataBase(GSMLocationInfo gsmLocationInfo)
	{
		ContentValues cv = new ContentValues();
		cv.put("Latitude", gsmLocationInfo.getLatitude());
		cv.put("Longitude",gsmLocationInfo.getLongitude());
		cv.put("Address", gsmLocationInfo.getAddress());
		cv.put("baseid", gsmLocationInfo.getBaseID());
		cv.put("accuracy", gsmLocationInfo.getAccuracy());
		db.insert("gsm_location", "", cv);
	}
	/**
	 * Returns null only when the server answers with a status other than 200. A nonzero error code
	 * in the reply, or an exception, still returns an object that may have no position, so callers
	 * check isValid.
	 */
	private GSMLocationInfo getGsmInfo(int cid, int lac, int mnc, int mcc)
	{
		GSMLocationInfo mGsmInfo = new GSMLocationInfo();
		String urlAdd = getParserUrl();
		byte[] postByteArr = sendDataFormat(cid, lac, mnc, mcc);
		// Read buffer; the reply is collected in 1024-byte chunks before any parsing.
		byte[] data = new byte[1024];		
		try {
			URL url = new URL(urlAdd);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/binary");
			conn.setRequestProperty("Content-Length",String.valueOf(postByteArr.length));
			conn.setDoInput(true);
			conn.connect();
			OutputStream outputStream = conn.getOutputStream();
			outputStream.write(postByteArr, 0, postByteArr.length);
			int code = conn.getResponseCode();
			if (code == 200) {
				InputStream inputStream = conn.getInputStream();

				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				// A read error stops collection early, and parsing then goes on with whatever
				// bytes were gathered.
				try {
					int lenth = 0;
					while ((lenth = inputStream.read(data)) != -1) {
						byteArrayOutputStream.write(data, 0, lenth);
					}
					System.out.println("Success!");
				} catch (Exception e) {
					System.out.println(e.getMessage());
				}

				DataInputStream dataInputStream = new DataInputStream(
						new ByteArrayInputStream(byteArrayOutputStream.toByteArray()));
				dataInputStream.readShort();// 读两个字节。Version
				dataInputStream.readByte();// 读一个字节，返回代码
				int errorCode = dataInputStream.readInt();// 读四个字节，错误代码
				if (errorCode == 0) {
					//获取纬度
					double lat = dataInputStream.readInt() / 1000000.0;				
					//获取经度
					double lng = dataInputStream.readInt() / 1000000.0;
					// Coordinates arrive as ints scaled by one million, so 31230000 becomes 31.23.
					mGsmInfo.setLatitude(lat);
					mGsmInfo.setLongitude(lng);
					//获取精确的范围
					mGsmInfo.setAccuracy(dataInputStream.readInt());
					// The remaining fields are read and discarded. A reply cut short here throws
					// into the outer catch, and the position already set is still returned.
					dataInputStream.readInt();
					dataInputStream.readInt();
					dataInputStream.readUTF();
				}
			}else {
				System.out.println("ERROR===" + code);
				mGsmInfo=null;
			}
		} catch (Exception ex) {
			Log.e("MTSafe", ex.getMessage());
			ex.printStackTrace();
		}
		return mGsmInfo;

	}
	/**
	 * Holds the four parts of a base id as decimal strings, ready for Integer.parseInt.
	 */
	private class CellInfo {
		public String MCC;// GSM国家代码
		public String MNC;// GSM网络号
		public String LAC;// GSM位置区域码
		public String CID;
	}
	/**
	 * Expects "MCC|MNC|LAC|CID" with LAC and CID in hex, so "1|2|1A|FF" gives LAC "26" and CID
	 * "255". With fewer than four parts the fields stay null, and the later parseInt calls throw.
	 */
	private CellInfo getCellInfos(String baseidstring) throws Exception {
		String[] strInfos = baseidstring.split("\\|");
		CellInfo info = new CellInfo();
		if (strInfos.length >= 4) {
			info.MCC = strInfos[0];
			info.MNC = strInfos[1];
			info.LAC = Integer.toString(Integer.parseInt(strInfos[2],16));
			info.CID = Integer.toString(Integer.parseInt(strInfos[3],16));
		}
		return info;
	}
	/**
	 * A null base id does nothing and makes no callback. Each request puts its own listener into
	 * the message, so overlapping requests are each answered to their own caller.
	 */
	public void getGSMLocationInfo(final String baseid,BaseGSMListener callBackListener)
	{
		myCallBackListener=callBackListener;		
		if(baseid!=null)
		{
			GSMLocationInfo gsmlinfo=getGsmInfoFromDataBase(baseid);
			if(gsmlinfo!=null)
			{
				gsmlinfo.setBaseID(baseid);
				callBackListener.loadSucceed(gsmlinfo);
			}
			else if(gsmTempInfo.containsKey(baseid)){
				// Memory hits go through the handler like network results, so the listener runs on
				// the handler's thread and the entry is also written to the table.
				String[] arr=gsmTempInfo.get(baseid).split(",");
				double lat=Double.parseDouble(arr[0]);
				double lng=Double.parseDouble(arr[1]);
				int radius=(int)Double.parseDouble(arr[2]);
				GSMLocationInfo gsmlinfoInMemory=new GSMLocationInfo();
				gsmlinfoInMemory.setBaseID(baseid);
				gsmlinfoInMemory.setLatitude(lat);
				gsmlinfoInMemory.setLongitude(lng);
				gsmlinfoInMemory.setAccuracy(radius);
				Message msg=handler.obtainMessage(SUCCEED,new Object[]{gsmlinfoInMemory,callBackListener});
				handler.sendMessage(msg);
			}
			else {
				// The network request runs off the calling thread. A result without a position (the
				// lookup failed or the cell is unknown) is reported as a failure.
				new Thread(new Runnable() {
					public void run() {
						try {
							// A malformed base id throws into the catch below, which only logs the
							// id and sends no message, so neither listener method is called.
							CellInfo cinfo=getCellInfos(baseid.trim());			
							GSMLocationInfo gsmLocationInfos=getGsmInfo(Integer.parseInt(cinfo.CID), Integer.parseInt(cinfo.LAC), 
									Integer.parseInt(cinfo.MNC), Integer.parseInt(cinfo.MCC));
							GSMLocationInfo gsmlinfo=new GSMLocationInfo();
							gsmlinfo.setBaseID(baseid);
							Message msg;
							if(gsmLocationInfos!=null && gsmLocationInfos.isValid())
							{
								gsmlinfo.clone(gsmLocationInfos);							
								if(gsmlinfo.isValid())
								{
									gsmTempInfo.put(baseid, gsmlinfo.getLatitude() + "," + gsmlinfo.getLongitude()+","+gsmlinfo.getAccuracy());
								}
								msg=handler.obtainMessage(SUCCEED,new Object[]{gsmlinfo,callBackListener});
							}
							else
							{				
								msg=handler.obtainMessage(FAILED,new Object[]{null,callBackListener});
							}
							handler.sendMessage(msg);
						} catch (Exception e) {	
							Log.e("BaseId Error", baseid);
						}
					}
				}).start();
			}
		}
	}
	/**
	 * Blocks the caller for the whole network round trip and never reads or writes the table. A
	 * null id returns null; a malformed id leaves an object holding only the base id.
	 */
	public GSMLocationInfo getGSMLocationSyn(String baseid)
	{
		GSMLocationInfo gsmlinfo=new GSMLocationInfo();
		gsmlinfo.setBaseID(baseid);
		if(baseid == null)
		{
			gsmlinfo = null;
		}
		else
		{
			double latLng[] = null;
			if(latLng != null)
			{
				double lat =latLng[0];
				double lng = latLng[1];			
				gsmlinfo.setLatitude(lat);
				gsmlinfo.setLongitude(lng);
				gsmlinfo.setAccuracy(0);
				if(gsmlinfo.isValid())
				{
					gsmTempInfo.put(baseid, gsmlinfo.getLatitude() + "," + gsmlinfo.getLongitude()+","+gsmlinfo.getAccuracy());
				}
			}
			else if(gsmTempInfo.containsKey(baseid)){
				// Reads the same "lat,lng,accuracy" text as the asynchronous path, but here the
				// accuracy keeps its fractional part.
				double lat =Double.parseDouble(gsmTempInfo.get(baseid).split(",")[0]);
				double lng = Double.parseDouble(gsmTempInfo.get(baseid).split(",")[1]);		
				double acc = Double.parseDouble(gsmTempInfo.get(baseid).split(",")[2]);	
				gsmlinfo.setLatitude(lat);
				gsmlinfo.setLongitude(lng);
				gsmlinfo.setAccuracy(acc);
			}
			else {
				try {
					CellInfo cinfo=getCellInfos(baseid);			
					GSMLocationInfo gsmLocationInfos=getGsmInfo(Integer.parseInt(cinfo.CID), Integer.parseInt(cinfo.LAC), 
							Integer.parseInt(cinfo.MNC), Integer.parseInt(cinfo.MCC));
					gsmlinfo.clone(gsmLocationInfos);							
					if(gsmlinfo.isValid())
					{
						gsmTempInfo.put(baseid, gsmlinfo.getLatitude() + "," + gsmlinfo.getLongitude()+","+gsmlinfo.getAccuracy());
					}
				} catch (Exception e) {	
					e.printStackTrace();
				}		
			}
		}
		return gsmlinfo;
	}
	/**
	 * loadFailed is called only when a network lookup gives no valid position; errors while
	 * parsing the base id produce no call at all.
	 */
	public interface BaseGSMListener {
		public void loadSucceed(GSMLocationInfo gsmLocationInfo);

		public void loadFailed();
	}

	/**
	 * Created when the instance is built, so callbacks run on that thread's Looper.
	 * Each message carries its result and the listener of the request that asked for it.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			Object[] result=(Object[])msg.obj;
			// result[1] is the listener captured when the request was made; result[0] is null for
			// FAILED.
			BaseGSMListener listener=(BaseGSMListener)result[1];
			switch (msg.what) {
			case SUCCEED:
				GSMLocationInfo gsmLocationInfo=(GSMLocationInfo)result[0];	
				// Saving before notifying makes later requests for this id hit the table.
				intsertGSMInfoToDataBase(gsmLocationInfo);				
				listener.loadSucceed(gsmLocationInfo);	
				break;
			case FAILED:
				listener.loadFailed();
				break;
			default:
				break;
			}
		}		
	};	
}
