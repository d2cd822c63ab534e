/*
 * Collects the paging and filter parameters for one forum's thread page, using a numeric forum id
 * and page. By default it orders by creation time, lists all threads, excludes sticky threads and
 * fetches 30 per page.
 */
package com.elrimex.reader.communication.data;

public class GetForumPostListRequestData extends JSONRequestData
{
    private String orderBy = "createdAt";
    private String listType = "all";
    private int tag;
    private boolean withoutStick = true;
    private int perPage = 30;
    /**
     * page, tag and fid have no initializer, so they start at the Java defaults of 0 until a
     * setter changes them.
     */
    private int page;
    private long fid;
    private boolean simple;
    
    public GetForumPostListRequestData()
    {
        super();
        // The address starts with a '#dynamic' marker instead of the full http host used by the
        // fixed-address request classes.
        setRequestUrl("#dynamic/api/thread/getThreadPage");
    }
    
    public String getOrderBy()
	{
		return orderBy;
	}

	public void setOrderBy(String orderBy)
	{
		this.orderBy = orderBy;
	}

	public String getListType()
    {
        return listType;
    }

    public void setListType(String listType)
    {
        this.listType = listType;
    }

    public int getTag()
    {
        return tag;
    }

    public void setTag(int tag)
    {
        this.tag = tag;
    }

    public int getPerPage()
    {
        return perPage;
    }

    public void setPerPage(int perPage)
    {
        this.perPage = perPage;
    }

    public boolean isWithoutStick()
    {
        return withoutStick;
    }

    public void setWithoutStick(boolean withoutStick)
    {
        this.withoutStick = withoutStick;
    }

    public int getPage()
    {
        return page;
    }

    public void setPage(int page)
    {
        this.page = page;
    }

    public long getFid()
    {
        return fid;
    }

    public void setFid(long fid)
    {
        this.fid = fid;
    }

    public void setSimple(boolean simple)
    {
        this.simple = simple;
    }

}
