/*
 * Maps one subscribed board both as an ORMLite row in MYQUAN_TABLE and as an element of a JSON
 * response. The same class also serves as the paged envelope, holding total_count, page, per_page
 * and board_list of further instances. The annotated fields are the stored columns; the four
 * envelope fields carry no annotation and stay out of the table. writeToParcel and CREATOR move
 * only the eight column fields, in one fixed order, so a parceled copy keeps the board row but
 * loses paging data and the nested list.
 */
package com.elrimex.reader.communication.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elrimex.reader.database.dao.MyQuanDao;

import java.io.Serializable;
import java.util.List;

@DatabaseTable(daoClass = MyQuanDao.class, tableName = "MYQUAN_TABLE")
public class GetHomeSubscribeBoardListResponseData extends JSONResponseData implements Serializable, Parcelable, IResponseData {

    private static final long serialVersionUID = 12345625896L;

    /**
     * Primary key that ORMLite generates when the row is inserted; a new object holds 0 until
     * then.
     */
    @DatabaseField(generatedId = true)
    private long Id;
    /**
     * Numeric columns declare a table default of 0, which matches Java's own default for an unset
     * long.
     */
    @DatabaseField(defaultValue = "0")
    private long bid;
    @DatabaseField
    private String name = "";
    @DatabaseField
    private String cover = "";
    @DatabaseField(defaultValue = "0")
    private long subscribe_num;
    @DatabaseField(defaultValue = "0")
    private long tid_num;
    @DatabaseField(defaultValue = "0")
    private long today_tid_num;
    @DatabaseField(defaultValue = "0")
    private long uid;

    private long total_count;
    private int page;
    private int per_page;
    /**
     * Nested entries reuse this same class, so each element also has envelope fields of its own,
     * which stay at 0 and null unless set.
     */
    private List<GetHomeSubscribeBoardListResponseData> board_list;

    public List<GetHomeSubscribeBoardListResponseData> getBoard_list() {
        return board_list;
    }

    public void setBoard_list(List<GetHomeSubscribeBoardListResponseData> board_list) {
        this.board_list = board_list;
    }

    public long getTotal_count() {
        return total_count;
    }

    public void setTotal_count(long total_count) {
        this.total_count = total_count;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPer_page() {
        return per_page;
    }

    public void setPer_page(int per_page) {
        this.per_page = per_page;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // CREATOR must read in exactly this order and with these types: Id, bid, name, cover, then
        // the four counters. A new column has to be added in both places at the same position.
        dest.writeLong(Id);
        dest.writeLong(bid);
        dest.writeString(name);
        dest.writeString(cover);
        dest.writeLong(subscribe_num);
        dest.writeLong(tid_num);
        dest.writeLong(today_tid_num);
        dest.writeLong(uid);
    }

    public static final Creator<GetHomeSubscribeBoardListResponseData> CREATOR = new Creator<GetHomeSubscribeBoardListResponseData>() {
        public GetHomeSubscribeBoardListResponseData[] newArray(int size) {
            return new GetHomeSubscribeBoardListResponseData[size];
        }

        public GetHomeSubscribeBoardListResponseData createFromParcel(Parcel source) {
            // Starts from the no-argument constructor, so name and cover begin as empty strings,
            // then overwrites every parceled field; readString may return null where a null was
            // written.
            GetHomeSubscribeBoardListResponseData myQuanResponseData = new GetHomeSubscribeBoardListResponseData();
            myQuanResponseData.Id = source.readLong();
            myQuanResponseData.bid = source.readLong();
            myQuanResponseData.name = source.readString();
            myQuanResponseData.cover = source.readString();
            myQuanResponseData.subscribe_num = source.readLong();
            myQuanResponseData.tid_num = source.readLong();
            myQuanResponseData.today_tid_num = source.readLong();
            myQuanResponseData.uid = source.readLong();
            return myQuanResponseData;
        }
    };

    public static Creator<GetHomeSubscribeBoardListResponseData> getCreator() {
        return CREATOR;
    }

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public long getBid() {
        return bid;
    }

    public void setBid(long bid) {
        this.bid = bid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public long getSubscribe_num() {
        return subscribe_num;
    }

    public void setSubscribe_num(long subscribe_num) {
        this.subscribe_num = subscribe_num;
    }

    public long getTid_num() {
        return tid_num;
    }

    public void setTid_num(long tid_num) {
        this.tid_num = tid_num;
    }

    public long getToday_tid_num() {
        return today_tid_num;
    }

    public void setToday_tid_num(long today_tid_num) {
        this.today_tid_num = today_tid_num;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
