/*
 * Carries the paging and filter values for a management-page query: a start offset, page size,
 * time zone, account code, page number, keyword and IMEI. The two page-switch methods shift
 * startIndex by pageSize times page. Both values should therefore be set before either method is
 * called.
 */
package com.bratara.ms03.entity;

/**
 * 管理页面查询条件
 *
 */
public class ManageCondition implements Cloneable
{
	private int startIndex;//起始点 
	private int pageSize;//页大小
	private int timeZone;//时区
	private String securityAccount;//客户代码
	private int page=1;//页
	private String key="";
	private String imei;
	
	/**
	 * Starts at the first 20 rows, with startIndex 0 and pageSize 20. timeZone stays 0 and
	 * securityAccount stays null.
	 */
	public ManageCondition()
	{
		super();
		
		this.pageSize=20;
		this.startIndex=0;
	}
	
	/**
	 * Sets only these four values. page keeps 1, key keeps the empty string and imei stays null.
	 */
	public ManageCondition(int startIndex, int pageSize, int timeZone,
			String securityAccount)
	{
		super();
		this.startIndex = startIndex;
		this.pageSize = pageSize;
		this.timeZone = timeZone;
		this.securityAccount = securityAccount;
	}
	
	/**
	 * @return 页关键字
	 */
	public String getKey()
	{
		return key;
	}

	/**
	 * @return 页
	 */
	public int getPage()
	{
		return page;
	}
	

	/**
	 * 设置变量
	 * @param 页关键字
	 */
	public void setKey(String key)
	{
		this.key = key;
	}

	/**
	 * @param page 页
	 */
	public void setPage(int page)
	{
		this.page =page;
	}
	/**
	 * @return 客户代码
	 */
	public String getSecurityAccount()
	{
		return securityAccount;
	}
	/**
	 * @param 客户代码
	 */
	public void setSecurityAccount(String securityAccount)
	{
		this.securityAccount = securityAccount;
	}
	/**
	 * @return 时区
	 */
	public int getTimeZone()
	{
		return timeZone;
	}
	/**
	 * @param 时区
	 */
	public void setTimeZone(int timeZone)
	{
		this.timeZone = timeZone;
	}
	
	/**
	 * @return 页大小
	 */
	public int getPageSize()
	{
		return pageSize;
	}
	/**
	 * @param 页大小
	 */
	public void setPageSize(int pageSize)
	{
		this.pageSize = pageSize;
	}
	
	/**
	 * @return 起始点
	 */
	public int getStartIndex()
	{
		return startIndex;
	}
	/**
	 * @param 起始点
	 */
	public void setStartIndex(int startIndex)
	{
		this.startIndex = startIndex;
	}
	/**
	 * 上一页
	 */
	public void switch2PreviousPage()
	{
		// Steps back but never below 0. With pageSize 20 and page 1, startIndex 30 becomes 10, and
		// startIndex 10 becomes 0 rather than -10.
		this.startIndex = startIndex-pageSize*page<0?0:startIndex-pageSize*page;
	}
	/**
	 * 下一页
	 */
	public void switch2NextPage()
	{
		this.startIndex +=pageSize*page;
	}

	public String getImei()
	{
		return imei;
	}

	public void setImei(String imei)
	{
		this.imei = imei;
	}
}
