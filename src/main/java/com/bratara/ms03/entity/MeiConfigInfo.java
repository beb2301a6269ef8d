/*
 * Holds app configuration values as plain fields: an admin email, a description, a short download
 * link, tip and guide image addresses, a logo address, a version name and number, a year-count
 * flag and a single guideImages string. Every getter and setter reads or writes one field with no
 * checks or conversion. The class keeps no state beyond these fields.
 */
package com.bratara.ms03.entity;

public class MeiConfigInfo
{
	private String adminEmailAddress;
	private String description;
	private String simpleUrl;
	private String tipImageUrl1;
	private String tipImageUrl2;
	private String guideImageUrl1;
	private String guideImageUrl2;
	private String guideImageUrl3;
	private String logoUrl;
	private String version;
	/**
	 * versionCode starts at 0 and useYearCount at false. An object read before any values are set
	 * therefore reports version number 0 and the flag off.
	 */
	private int versionCode=0;
	private boolean useYearCount=false;
	/**
	 * guideImages starts as the empty string, while the three numbered guide image fields start as
	 * null. Callers may see "" here and null there when nothing has been set.
	 */
	private String guideImages="";//引导图
	
	public int getVersionCode()
	{
		return versionCode;
	}
	
	public String getGuideImages()
	{
		return guideImages;
	}

	public void setGuideImages(String guideImages)
	{
		this.guideImages = guideImages;
	}

	public void setVersionCode(int versionCode)
	{
		this.versionCode = versionCode;
	}
	
	public boolean isUseYearCount()
	{
		return useYearCount;
	}

	public void setUseYearCount(boolean useYearCount)
	{
		this.useYearCount = useYearCount;
	}

	public String getVersion()
	{
		return version;
	}
	
	public void setVersion(String version)
	{
		this.version = version;
	}
	
	public String getLogoUrl()
	{
		return logoUrl;
	}
	public void setLogoUrl(String logoUrl)
	{
		this.logoUrl = logoUrl;
	}
	/**
	 * @return 软件下载短地址
	 */
	public String getSimpleUrl()
	{
		return simpleUrl;
	}
	/**
	 * @return 管理员邮箱
	 */
	public String getAdminEmailAddress()
	{
		return adminEmailAddress;
	}
	
	/**
	 * @param 软件下载短地址
	 */
	public void setSimpleUrl(String url)
	{
		// The parameter is named url but is stored in simpleUrl, the field that getSimpleUrl
		// returns.
		this.simpleUrl=url;
	}
	
	/**
	 * @param 管理员邮箱
	 */
	public void setAdminEmailAddress(String emailAddress)
	{
		this.adminEmailAddress=emailAddress;
	}
	
	/**
	 * @return 描述
	 */
	public String getDescription()
	{
		return description;
	}
	/**
	 * @param 描述
	 */
	public void setDescription(String description)
	{
		this.description = description;
	}
	/**
	 * @return 提示图1地址
	 */
	public String getTipImageUrl1()
	{
		return tipImageUrl1;
	}
	/**
	 * @return 提示图2地址
	 */
	public String getTipImageUrl2()
	{
		return tipImageUrl2;
	}
	/**
	 * @param 提示图1地址
	 */
	public void setTipImageUrl1(String tipImageUrl1)
	{
		this.tipImageUrl1 = tipImageUrl1;
	}
	/**
	 * @param 提示图2地址
	 */
	public void setTipImageUrl2(String tipImageUrl2)
	{
		this.tipImageUrl2 = tipImageUrl2;
	}
	/**
	 * @return 引导图1地址
	 */
	public String getGuideImageUrl1()
	{
		return guideImageUrl1;
	}
	/**
	 * @return 引导图2地址
	 */
	public String getGuideImageUrl2()
	{
		return guideImageUrl2;
	}
	/**
	 * @return 引导图3地址
	 */
	public String getGuideImageUrl3()
	{
		return guideImageUrl3;
	}
	/**
	 * @param 引导图1地址
	 */
	public void setGuideImageUrl1(String guideImageUrl1)
	{
		this.guideImageUrl1 = guideImageUrl1;
	}
	/**
	 * @param 引导图2地址
	 */
	public void setGuideImageUrl2(String guideImageUrl2)
	{
		this.guideImageUrl2 = guideImageUrl2;
	}
	/**
	 * @param 引导图3地址
	 */
	public void setGuideImageUrl3(String guideImageUrl3)
	{
		this.guideImageUrl3 = guideImageUrl3;
	}
	
	
}
