/*
 * Shows one forum's threads as a paged list in two orderings. switchType 0 sends orderby
 * "lastReplyAt" and switchType 1 sends "createdAt". Pages of 30 come from ApiAccessor in
 * AsyncTasks. Each ordering is cached in the PostListDao table under its own flag, and the
 * following page is prefetched into hashMapData. A header pull reloads page 1 and clears the cache
 * for the shown ordering. A footer pull sets mpage to page + 1, waits 300 ms, and then has the
 * handler try the prefetched page, then the database, then the network. onAttach must run before
 * onCreateView, because init reads mApplication and mMenuActivity.
 */
package com.elrimex.reader.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.elrimex.reader.ElrimexApplication;
import com.elrimex.reader.R;
import com.elrimex.reader.activity.MenuFragmentActivity;
import com.elrimex.reader.activity.NovelThreadDetailWebActivity;
import com.elrimex.reader.activity.TabNovelSearchActivity;
import com.elrimex.reader.common.DensityUtil;
import com.elrimex.reader.communication.ApiAccessor;
import com.elrimex.reader.communication.data.GetForumPostListRequestData;
import com.elrimex.reader.communication.data.GetForumPostListResponseData;
import com.elrimex.reader.communication.data.GetForumPostListResponseData.ForumPostListResponseData;
import com.elrimex.reader.communication.data.MyFidData;
import com.elrimex.reader.communication.data.PostList;
import com.elrimex.reader.database.dao.ForumIndexDao;
import com.elrimex.reader.database.dao.IndexGetDataDao;
import com.elrimex.reader.database.dao.MyFidDao;
import com.elrimex.reader.database.dao.PostListDao;
import com.elrimex.reader.view.PullToRefreshView;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FanFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    /**
     * Flag values written on PostList rows so that both orderings can share one table:
     * FLAG_FORUMPOST marks rows for switchType 0 and FLAG_NEW_FORUMPOST marks rows for switchType
     * 1.
     */
    private final static String FLAG_FORUMPOST = "5";
    private final static String FLAG_NEW_FORUMPOST = "12";

    /**
     * Set to a fixed value in init and passed, as a number to requests and as a decimal string to
     * every DAO query.
     */
    private long fid;
    private boolean isAddOrDel = false;
    public ElrimexApplication mApplication;
    private AsyncTask task = null;

    /**
     * page is the last page appended to the list; mpage is the page a footer pull or refresh has
     * asked for. mpage > page means a footer load is still pending.
     */
    private int page = 1;
    private int mpage = 1;
    private int isFav = -1;

    private Intent intent;

    private GetForumPostListResponseData getForumPostListResponseData;
    /**
     * Backing list of the adapter, which wraps this same list object, so every change here must be
     * followed by adapter.notifyDataSetChanged.
     */
    private List<ForumPostListResponseData> returnListData = new ArrayList<ForumPostListResponseData>();
    /**
     * Scratch list holding the non-stuck threads of the latest GetHotThreadListTask response; it
     * is cleared and refilled on each response.
     */
    private List<ForumPostListResponseData> mreturnListData = new ArrayList<ForumPostListResponseData>();
    /**
     * Prefetched pages keyed by the page number as a decimal string, e.g. "3"; cleared on every
     * header refresh.
     */
    HashMap<String, List<ForumPostListResponseData>> hashMapData = new HashMap<String, List<ForumPostListResponseData>>();

    //预加载任务是否正在进行的标志位
    private boolean isGetNextThread = false;
    /**
     * Together with num, chooses between a direct prefetch and a header refresh the first time the
     * view is built.
     */
    private boolean isFirst = true;
    //板块名称
    private String fname = "";
    private String systemApp = "";

    private String isSystem = "";
    private String cityName = "";
    private boolean isFullScreen = true;
    /**
     * 0 selects reply-time ordering and the FLAG_FORUMPOST table; 1 selects creation-time ordering
     * and the FLAG_NEW_FORUMPOST table.
     */
    private int switchType = 0;
    private long num = 0;
    private int newData = 0;
    /**
     * Shared by both task types and read in doInBackground when the request is built, so each
     * caller assigns it just before execute.
     */
    private String orderby = "lastReplyAt";

    private Context mMenuActivity;
    private float oldY;
    private int mLastMotionX, mLastMotionY;

    /**
     * Pixel value of 44 dp from init (46 dp once initGesture runs), used to shift the touch anchor
     * when the tab bar is hidden or shown.
     */
    private int midu;
    private View view = null;
    private int position;
    //组件相关
    private LinearLayout forumNoThread;

    private ListView listv;

    private LinearLayout top_left_btn_layout, top_right_btn_layout;
    private Button searchBtn;
    private ImageView btn_left, btn_right, forum_no_thread_img;
    private TextView forum_title_add;

    private RelativeLayout btn_switch;
    private CustListAdpter adapter;
    private PullToRefreshView forumThreadListView;

    private MenuFragmentActivity mMenuFragmentActivity = null;
    private ReadFragment mReadFragment = null;

    public GestureDetector detector;

    /**
     * Forum details from the first response that carries them; later responses don't replace it.
     */
    public GetForumPostListResponseData.ThreadListFromFidResponseData forum_info = null;

    /**
     * Server total from the latest GetHotThreadListTask response; comparing it with the adapter
     * count decides whether a footer pull can load more.
     */
    private long totalCount = 0;
    PostListDao postlistdao;
    ForumIndexDao forumindexdao;
    IndexGetDataDao indexgetdatadao;

    /**
     * Scrolls the list back to its first row; does nothing before the view is built.
     */
    public void goToTop() {
        if (listv != null) {
            listv.setSelection(0);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MenuFragmentActivity, or this cast throws ClassCastException.
        mMenuFragmentActivity = (MenuFragmentActivity) activity;
        mMenuActivity = activity;
        mApplication = (ElrimexApplication) activity.getApplication();
        // The read fragment is looked up by a tag built from "content" plus the read_fragment
        // layout id; it is used later to show or hide the bottom tab bar.
        mReadFragment = (ReadFragment) mMenuFragmentActivity.getSupportFragmentManager().findFragmentByTag("content" + R.layout.read_fragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is kept across onCreateView calls, so the list, adapter and paging
        // state survive while the fragment is re-shown; init and the first load run only once.
        if (view == null) {
            view = inflater.inflate(R.layout.fan_layout, null);
            init();
            setListeners();
            if (isFirst && num != 0) {
                isFirst = false;
                // With a nonzero num and no cached page 2, prefetch page 2 for the current
                // ordering instead of refreshing.
                if (num <= 30 && hashMapData.get(String.valueOf(page + 1)) == null && switchType == 0) {
                    orderby = "lastReplyAt";
                    new GetNextThreadListTask().execute(page + 1, 0);
                } else if (num <= 30 && hashMapData.get(String.valueOf(page + 1)) == null && switchType == 1) {
                    orderby = "createdAt";
                    new GetNextThreadListTask().execute(page + 1, 1);
                }
            } else {
                // The normal first-show path: the list starts in the header-refresh state.
                forumThreadListView.headerRefreshing();
            }
        }
        // A View can have only one parent, so the cached view is detached from its previous
        // container before it is returned.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void init() {
        try {
            // All three DAOs share the application's database helper; if creation throws, the DAOs
            // stay null and the error is only printed.
            postlistdao = new PostListDao(mApplication.getDatabaseHelper());
            forumindexdao = new ForumIndexDao(mApplication.getDatabaseHelper());
            indexgetdatadao = new IndexGetDataDao(mApplication.getDatabaseHelper());
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
        intent = ((MenuFragmentActivity) mMenuActivity).getIntent();
        // cityName and fid are fixed here rather than read from the intent, so every request and
        // cache row uses these constants.
        cityName = "hangzhou";
        isSystem = intent.getStringExtra("isSystem");
        fname = intent.getStringExtra("forumName");
        fid = 69;
        isFav = intent.getIntExtra("isFav", -1);
        // -1 means the intent carried no isFav extra. In that case each MyFidData fid is split on
        // "_" in the "city_fid" form that insetFavForumAddDB writes, and isFav becomes 1 on the
        // first row matching both fid and cityName.
        if (isFav == -1) {
            isFav = 0;
            try {
                MyFidDao myFidDao = new MyFidDao(mApplication.getDatabaseHelper());
                List<MyFidData> list = new ArrayList<MyFidData>();
                list = myFidDao.queryForAll();
                for (int i = 0; i < list.size(); i++) {
                    String[] b = list.get(i).getFid().split("_");
                    String m = b[1];
                    String n = b[0];
                    if (Long.valueOf(m).longValue() == fid && n.equals(cityName)) {
                        isFav = 1;
                        break;
                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }

        }
        position = intent.getIntExtra("position", 0);
        midu = DensityUtil.dp2px(mMenuActivity, 44);
        // systemApp stays empty unless the intent carries a non-empty value; GetNextThreadListTask
        // only logs it.
        if (intent.getStringExtra("systemApp") != null && !"".equals(intent.getStringExtra("systemApp"))) {
            systemApp = intent.getStringExtra("systemApp");
        } else {
            systemApp = "";
        }
        forumNoThread = ((LinearLayout) view.findViewById(R.id.forum_no_thread));
        forum_no_thread_img = (ImageView) view.findViewById(R.id.forum_no_thread_img);

        btn_switch = (RelativeLayout) view.findViewById(R.id.btn_switch);
        top_left_btn_layout = (LinearLayout) view.findViewById(R.id.top_left_btn_layout);
        top_right_btn_layout = (LinearLayout) view.findViewById(R.id.top_right_btn_layout);
        btn_right = (ImageView) view.findViewById(R.id.btn_right);
        btn_left = (ImageView) view.findViewById(R.id.btn_left);
        // The initial button state matches switchType 1's look, while switchType itself starts at
        // 0; the switch layout is hidden in any case.
        btn_left.setBackgroundResource(R.drawable.forum_bbs_hover);
        btn_right.setBackgroundResource(R.drawable.forum_bbs_on);
        btn_switch.setVisibility(View.GONE);
        listv = ((ListView) view.findViewById(R.id.list));
        forumThreadListView = (PullToRefreshView) view.findViewById(R.id.ForumThreadListView);

        searchBtn = ((Button) view.findViewById(R.id.find_search));
        //给刷新和添加更多添加事件监听器
        forumThreadListView.setOnHeaderRefreshListener(this);
        forumThreadListView.setOnFooterRefreshListener(this);


        // The adapter is given returnListData itself, so tasks and handlers add rows to that list
        // and then notify the adapter.
        adapter = new CustListAdpter(mMenuActivity, returnListData);
        listv.setAdapter(adapter);
    }

    /**
     * Runs on the Timer's own thread, so it only posts a message; the list work happens in the
     * handler on the thread that created the fragment.
     */
    private class refreshTask extends TimerTask {

        @Override
        public void run() {
            Message msg = handler.obtainMessage();
            msg.arg1 = 1;
            handler.sendMessage(msg);
        }

    }

    /**
     * Receives the delayed footer message and loads page mpage from the first source that has it:
     * the prefetch map, then the shown ordering's table, then the network when no prefetch is
     * outstanding.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // A page already shown (the prefetch delivered it while this message waited) is
            // neither appended again nor a reason to cancel a refresh started since.
            if (mpage <= page) {
                return;
            }
            //如果没有完成任务则取消任务
            if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
                task.cancel(true);
            }
            // Only the shown ordering's table is read.
            if (getForHashMap()) {
                return;
            } else if (switchType == 0 && DBsetAdapter(selPostListTable(mpage))) {
                return;
            } else if (!isGetNextThread && switchType == 0) {
                orderby = "lastReplyAt";
                // More rows remain on the server only if totalCount exceeds the shown pages: with
                // totalCount 75 and page 2, 75 - 60 = 15 fetches page 3; at page 3, 75 - 90 is
                // negative and the footer pull just ends.
                if (totalCount - (page * 30) > 0) {
                    task = new GetHotThreadListTask(false).execute(mpage, 0);
                } else {
                    forumThreadListView.onFooterRefreshComplete();
                }
            } else if (switchType == 1 && DBsetAdapter(selNewPostListTable(mpage))) {
                return;
            } else if (!isGetNextThread && switchType == 1) {
                orderby = "createdAt";
                if (totalCount - (page * 30) > 0) {
                    task = new GetHotThreadListTask(false).execute(mpage, 1);
                } else {
                    forumThreadListView.onFooterRefreshComplete();
                }
            }
        }

    };

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // A pull only requests more when the server total exceeds the rows shown; the 300 ms delay
        // lets the footer animation appear before the handler runs.
        if (totalCount > adapter.getCount()) {
            mpage = page + 1;
            Timer timer = new Timer();
            timer.schedule(new refreshTask(), 300);
        } else {
            forumThreadListView.onFooterRefreshComplete();
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        //如果没有完成任务则取消任务
        if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
            // A footer fetch still running is cancelled, so its page can't be appended to the
            // reloaded list.
            task.cancel(true);
        }
        if (switchType == 0) {
            orderby = "lastReplyAt";
            // The true flag tells GetHotThreadListTask to clear the list, the prefetch map and
            // this ordering's table, and to reset mpage to 1.
            task = new GetHotThreadListTask(true).execute(1, 0);
        } else {
            orderby = "createdAt";
            task = new GetHotThreadListTask(true).execute(1, 1);
        }
    }

    public void setListeners() {

        top_left_btn_layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The left button selects creation-time ordering. If the list is empty, page 1 is
                // first filled from that ordering's table so cached rows show while the refresh
                // loads.
                switchType = 1;
                btn_left.setBackgroundResource(R.drawable.forum_bbs_hover);
                btn_right.setBackgroundResource(R.drawable.forum_bbs_on);
                listv.setAdapter(adapter);
                if (returnListData != null && returnListData.size() == 0) {
                    selNewPostListTable(1);
                    adapter.notifyDataSetChanged();

                }
                forumThreadListView.headerRefreshing();


            }
        });
        top_right_btn_layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The right button selects reply-time ordering, with the same cached first fill
                // from its own table before refreshing.
                switchType = 0;
                btn_left.setBackgroundResource(R.drawable.forum_bbs_on);
                btn_right.setBackgroundResource(R.drawable.forum_bbs_hover);
                listv.setAdapter(adapter);
                if (returnListData != null && returnListData.size() == 0) {
                    selPostListTable(1);
                    adapter.notifyDataSetChanged();

                }
                forumThreadListView.headerRefreshing();

            }
        });

        listv.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, final int postion, long arg3) {
                // The tapped row is recoloured and marked read in the shared list, so the adapter
                // keeps the state when rows are redrawn.
                TextView textView = (TextView) arg1.findViewById(R.id.hotlist);
                textView.setTextColor(getResources().getColor(R.color.color_hit));
                returnListData.get(postion).setIsread(true);

                Intent intent = new Intent();
                intent.putExtra("tid", returnListData.get(postion).getTid());
                intent.putExtra("fid", returnListData.get(postion).getFid());
                // The author uid is stored as a string and parsed to a long here, so a non-numeric
                // uid throws NumberFormatException.
                intent.putExtra("puid", Long.parseLong(returnListData.get(postion).getAuthor().getUid()));
                intent.putExtra("cname", cityName);
                intent.putExtra("isFan", true);

                intent.setClass(mMenuActivity, NovelThreadDetailWebActivity.class);
                startActivity(intent);
            }
        });

        searchBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mMenuActivity, TabNovelSearchActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Copies response entries into PostList rows tagged FLAG_FORUMPOST, storing numeric fields as
     * strings. A row that fails to save is printed and the loop goes on with the next one.
     */
    private void insertDB(List<ForumPostListResponseData> returnListData) {
        for (int i = 0; i < returnListData.size(); i++) {
            PostList postlist = new PostList();
            postlist.setFid(String.valueOf(returnListData.get(i).getFid()));
            postlist.setTid(String.valueOf(returnListData.get(i).getTid()));
            postlist.setSubject(returnListData.get(i).getSubject());
            postlist.setViews(String.valueOf(returnListData.get(i).getViews()));
            postlist.setReplies(String.valueOf(returnListData.get(i).getReplies()));
            postlist.setCreatedat(returnListData.get(i).getCreatedAt());
            postlist.setUid(String.valueOf(returnListData.get(i).getUid()));
            postlist.setIsFlea(returnListData.get(i).getIsFlea());
            postlist.setStick(String.valueOf(returnListData.get(i).getStick_level()));
            postlist.setFlag(FLAG_FORUMPOST);
            postlist.setCname(returnListData.get(i).getCname());
            try {
                postlistdao.createIfNotExists(postlist);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same conversion as insertDB, but tags the rows FLAG_NEW_FORUMPOST for the creation-time
     * ordering.
     */
    private void insertNewDB(List<ForumPostListResponseData> returnListData) {
        for (int i = 0; i < returnListData.size(); i++) {
            PostList postlist = new PostList();
            postlist.setFid(String.valueOf(returnListData.get(i).getFid()));
            postlist.setTid(String.valueOf(returnListData.get(i).getTid()));
            postlist.setSubject(returnListData.get(i).getSubject());
            postlist.setViews(String.valueOf(returnListData.get(i).getViews()));
            postlist.setReplies(String.valueOf(returnListData.get(i).getReplies()));
            postlist.setCreatedat(returnListData.get(i).getCreatedAt());
            postlist.setUid(String.valueOf(returnListData.get(i).getUid()));
            postlist.setIsFlea(returnListData.get(i).getIsFlea());
            postlist.setStick(String.valueOf(returnListData.get(i).getStick_level()));
            postlist.setFlag(FLAG_NEW_FORUMPOST);
            postlist.setCname(returnListData.get(i).getCname());
            try {
                postlistdao.createIfNotExists(postlist);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns false for every tid, so rows loaded from the network, the cache or the prefetch map
     * all start unread.
     */
    private boolean selectByTid(long tid) {
        return false;
    }

    /**
     * Reports whether the reply-time table already holds rows for a page: for page 3 the first 60
     * rows belong to earlier pages, so a count of 61 or more gives true. A query failure gives
     * false.
     */
    private boolean GetNumForDB(int page) {
        long count;
        boolean z = false;
        try {
            count = postlistdao.queryCount(String.valueOf(fid), FLAG_FORUMPOST);
            int minNum = (page - 1) * 30;
            if (count > minNum) {
                Log.e("postlistdao", "true");
                z = true;
            } else {
                Log.e("postlistdao", "false");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return z;
    }

    /**
     * Same test against the creation-time table.
     */
    private boolean GetNumNewForDB(int page) {
        long count;
        boolean z = false;
        try {
            count = postlistdao.queryCount(String.valueOf(fid), FLAG_NEW_FORUMPOST);
            int minNum = (page - 1) * 30;
            if (count > minNum) {
                Log.e("postlistdao2222222222", "true");
                z = true;
            } else {
                Log.e("postlistdao2222222222", "false");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return z;
    }

    /**
     * Appends up to 30 cached rows of the reply-time table for pageNum (offset (pageNum - 1) * 30,
     * e.g. 30 for page 2) to returnListData. The string fields are parsed back to numbers. Returns
     * the table's total row count, or 0 when the page has no rows.
     */
    private long selPostListTable(int pageNum) {
        List<PostList> postList = new ArrayList<PostList>();
        long count = 0;
        try {
            postList = postlistdao.queryList(String.valueOf(fid), FLAG_FORUMPOST, (pageNum - 1) * 30, 30l);
            count = postlistdao.queryCount(String.valueOf(fid), FLAG_FORUMPOST);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (postList.size() > 0) {
            for (int i = 0; i < postList.size(); i++) {
                GetForumPostListResponseData getThread = new GetForumPostListResponseData();
                ForumPostListResponseData responseData = getThread.new ForumPostListResponseData();
                responseData.setTid(Long.parseLong(postList.get(i).getTid()));
                responseData.setFid(Long.parseLong(postList.get(i).getFid()));
                responseData.setSubject(postList.get(i).getSubject());
                responseData.setViews(Long.parseLong(postList.get(i).getViews()));
                responseData.setReplies(Long.parseLong(postList.get(i).getReplies()));
                responseData.setCreatedAt(postList.get(i).getCreatedat());
                responseData.setUid(Long.parseLong(postList.get(i).getUid()));
                responseData.setIsFlea(postList.get(i).getIsFlea());
                responseData.setCname(postList.get(i).getCname());
                responseData.setStick_level(Integer.parseInt(postList.get(i).getStick()));

                responseData.setIsread(selectByTid(Long.parseLong(postList.get(i).getTid())));
                returnListData.add(responseData);
            }
        } else {
            return 0;
        }
        return count;
    }

    /**
     * Creation-time counterpart of selPostListTable, reading FLAG_NEW_FORUMPOST rows.
     */
    private long selNewPostListTable(int pageNum) {
        List<PostList> postList = new ArrayList<PostList>();
        long count = 0;
        try {
            postList = postlistdao.queryList(String.valueOf(fid), FLAG_NEW_FORUMPOST, (pageNum - 1) * 30, 30l);
            count = postlistdao.queryCount(String.valueOf(fid), FLAG_NEW_FORUMPOST);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (postList.size() > 0) {
            for (int i = 0; i < postList.size(); i++) {
                GetForumPostListResponseData getThread = new GetForumPostListResponseData();
                ForumPostListResponseData responseData = getThread.new ForumPostListResponseData();
                responseData.setTid(Long.parseLong(postList.get(i).getTid()));
                responseData.setFid(Long.parseLong(postList.get(i).getFid()));
                responseData.setSubject(postList.get(i).getSubject());
                responseData.setViews(Long.parseLong(postList.get(i).getViews()));
                responseData.setReplies(Long.parseLong(postList.get(i).getReplies()));
                responseData.setCreatedAt(postList.get(i).getCreatedat());
                responseData.setUid(Long.parseLong(postList.get(i).getUid()));
                responseData.setIsFlea(postList.get(i).getIsFlea());
                responseData.setCname(postList.get(i).getCname());
                responseData.setStick_level(Integer.parseInt(postList.get(i).getStick()));

                responseData.setIsread(selectByTid(Long.parseLong(postList.get(i).getTid())));
                returnListData.add(responseData);
            }
        } else {
            return 0;
        }
        return count;
    }


    /**
     * Removes every cached reply-time row of this forum; called before a header refresh writes
     * page 1 again.
     */
    private void deleteDB() {
        try {
            postlistdao.delList(String.valueOf(fid), FLAG_FORUMPOST);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every cached creation-time row of this forum before a header refresh for that
     * ordering.
     */
    private void deleteNewDB() {
        try {
            postlistdao.delList(String.valueOf(fid), FLAG_NEW_FORUMPOST);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes a page that selPostListTable or selNewPostListTable has already appended: page
     * moves up to mpage and the list scrolls. Then the next page is prefetched if neither the
     * table nor the map has it. Returns false on 0 so the handler moves on to the network.
     */
    private boolean DBsetAdapter(long insertCount) {
        if (insertCount != 0) {
            if (insertCount != 0) {
                //刷新列表
                adapter.notifyDataSetChanged();
                page = mpage;
                forumThreadListView.setPosition(listv, adapter.getCount());
                if (!GetNumForDB(page + 1) && hashMapData.get(String.valueOf(page + 1)) == null && switchType == 0) {
                    orderby = "lastReplyAt";
                    new GetNextThreadListTask().execute(page + 1, 0);
                } else if (!GetNumNewForDB(page + 1) && hashMapData.get(String.valueOf(page + 1)) == null && switchType == 1) {
                    orderby = "createdAt";
                    new GetNextThreadListTask().execute(page + 1, 1);
                }
            }
            forumThreadListView.onFooterRefreshComplete();
            return true;
        }
        return false;
    }

    /**
     * Shows the prefetched page mpage if hashMapData has it. That page is written to the shown
     * ordering's table only when the table doesn't cover it yet, then appended, and page advances.
     * Returns false when nothing is cached for mpage.
     */
    private boolean getForHashMap() {
        List<ForumPostListResponseData> mArrayList = new ArrayList<ForumPostListResponseData>();
        mArrayList = hashMapData.get(String.valueOf(mpage));
        if (mArrayList != null) {
            // When switchType is 0 and the table already covers mpage, the else-if fails on
            // switchType, so nothing is written twice.
            if (!GetNumForDB(mpage) && switchType == 0) {
                insertDB(mArrayList);
            } else if (!GetNumNewForDB(mpage) && switchType == 1) {
                insertNewDB(mArrayList);
            }
            for (int i = 0; i < mArrayList.size(); i++) {
                mArrayList.get(i).setIsread(selectByTid(mArrayList.get(i).getTid()));
            }
            returnListData.addAll(mArrayList);
            //刷新列表
            adapter.notifyDataSetChanged();
            page = mpage;
            forumThreadListView.setPosition(listv, adapter.getCount());
            forumThreadListView.onFooterRefreshComplete();
            // After showing a page, the following one is prefetched so the next footer pull can be
            // served from the map.
            if (!GetNumForDB(page + 1) && hashMapData.get(String.valueOf(page + 1)) == null && switchType == 0) {
                orderby = "lastReplyAt";
                new GetNextThreadListTask().execute(page + 1, 0);
            } else if (!GetNumNewForDB(page + 1) && hashMapData.get(String.valueOf(page + 1)) == null && switchType == 1) {
                orderby = "createdAt";
                new GetNextThreadListTask().execute(page + 1, 1);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return for the mymessage_activity request code makes the list reload.
        if (requestCode == R.id.mymessage_activity) {
            if (resultCode == Activity.RESULT_OK) {
                forumThreadListView.instantLoad();
            }
        }
    }

    /**
     * 初始化手势监听
     */
    private void initGesture(final ListView mList) {
        // Tracks vertical drags on the list. Dragging up hides the bottom tab bar and dragging
        // down shows it. Returning false leaves scrolling to the ListView.
        midu = DensityUtil.dp2px(mMenuActivity, 46);
        mList.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int y = (int) event.getRawY();
                final int x = (int) event.getRawX();
                switch (event.getAction()) {

                    // ACTION_CANCEL falls through to ACTION_UP; both zero the anchor so the next
                    // move starts a new drag.
                    case MotionEvent.ACTION_CANCEL:
                        mLastMotionX = mLastMotionY = 0;
                    case MotionEvent.ACTION_UP:
                        mLastMotionX = mLastMotionY = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Zero marks "no move seen since the last up or cancel", so the first move
                        // of a drag records its start point.
                        if (mLastMotionX == 0) {
                            mLastMotionX = (int) event.getRawX();
                        }
                        if (mLastMotionY == 0) {
                            mLastMotionY = (int) event.getRawY();
                        }


                        final int deltaY = y - mLastMotionY;
                        final int deltaX = x - mLastMotionX;
                        //deltax<deltay 垂直方向滑动距离
                        if (Math.abs(deltaX) <= Math.abs(deltaY)) {

                            if (deltaY < 0) {
                                /**
                                 * 向上划动
                                 */
                                //隐藏底部
                                if (mReadFragment.hiddenTab()) {
                                    //重新设置坐标
                                    if (returnListData.size() > 0) {
                                        mLastMotionY = mLastMotionY + midu;
                                    }
                                }

                            } else if (deltaY > 0) {
                                //底部栏显示
                                if (mReadFragment.showTab()) {
                                    //重新设置坐标
                                    mLastMotionY = mLastMotionY - midu;
                                }

                            }
                        }
                        // The anchor then follows the finger, so each move is measured from the
                        // previous event.
                        mLastMotionY = y;

                        break;
                }
                return false;
            }
        });
    }

    /**
     * Fetches one page from the network. headerOrFooter true is a header refresh that replaces the
     * list with page 1; false is a footer load that appends page mpage.
     */
    private class GetHotThreadListTask extends AsyncTask<Integer, Void, Long> {

        private boolean headerOrFooter;

        public GetHotThreadListTask(boolean headerOrFooter) {
            this.headerOrFooter = headerOrFooter;
        }

        @Override
        protected void onPreExecute() {
            // The empty-forum view is hidden while loading and shown again in onPostExecute only
            // if the adapter is still empty.
            forumNoThread.setVisibility(View.GONE);
        }

        @Override
        protected Long doInBackground(Integer... params) {
            // The page comes from params[0]; the ordering comes from the shared orderby field, not
            // from params[1]. Returns null when no response arrives.
            GetForumPostListRequestData getForumPostListRequestData = new GetForumPostListRequestData();
            getForumPostListRequestData.setDominCity(cityName);
            getForumPostListRequestData.setOrderBy(orderby);
            getForumPostListRequestData.setPage(params[0]);
            getForumPostListRequestData.setFid(fid);

            Log.e("-----cityName", "" + cityName);
            ApiAccessor accessor = new ApiAccessor(mMenuActivity);
            // Stored in the shared field rather than a local, because onPostExecute reads
            // getTotal_count from this response.
            getForumPostListResponseData = (GetForumPostListResponseData) accessor.execute(getForumPostListRequestData);
            Log.e("加载第", params[0] + "的数据----");
            if (getForumPostListResponseData == null) {
                return null;
            } else {
                return Long.valueOf(getForumPostListResponseData.getCount());
            }

        }

        @Override
        protected void onPostExecute(Long result) {
            // Each finished load brings the tab bar back and shifts the touch anchor by midu.
            if (mReadFragment.showTab()) {
                //重新设置坐标
                mLastMotionY = mLastMotionY - midu;
            }
            // A failed request only ends the footer pull; the list, caches and totalCount stay as
            // they were.
            if (result == null) {
                forumThreadListView.onFooterRefreshComplete();
            } else {
                totalCount = getForumPostListResponseData.getTotal_count();

                if (forum_info == null && getForumPostListResponseData.getForumInfo() != null) {
                    forum_info = (new GetForumPostListResponseData()).new ThreadListFromFidResponseData();
                    forum_info = getForumPostListResponseData.getForumInfo();
                }
                // A header refresh drops every shown row and every prefetched page, so page
                // numbering restarts from 1.
                if (headerOrFooter) {
                    returnListData.clear();
                    hashMapData.clear();
                }
                mreturnListData.clear();
                for (int i = 0; i < getForumPostListResponseData.getReturnList().size(); i++) {
                    // Only threads with stick level 0 are kept; stuck threads from this response
                    // are neither shown nor cached.
                    if (getForumPostListResponseData.getReturnList().get(i).getStick_level() == 0) {
                        mreturnListData.add(getForumPostListResponseData.getReturnList().get(i));
                    }
                }
                // On a header refresh, the shown ordering's table is emptied before the fresh rows
                // are written, so the cache starts again at page 1.
                if (headerOrFooter && switchType == 0) {
                    deleteDB();
                } else if (headerOrFooter && switchType == 1) {
                    deleteNewDB();
                }
                if (switchType == 0) {
                    insertDB(mreturnListData);
                } else if (switchType == 1) {
                    insertNewDB(mreturnListData);
                }
                for (int i = 0; i < mreturnListData.size(); i++) {
                    mreturnListData.get(i).setIsread(selectByTid(mreturnListData.get(i).getTid()));
                }
                returnListData.addAll(mreturnListData);
                if (returnListData.size() == 0) {
                    Toast.makeText(mMenuActivity, R.string.info_forumthread_miss, Toast.LENGTH_SHORT).show();
                }
                adapter.notifyDataSetChanged();
                // A header refresh resets mpage to 1; a footer load keeps the mpage it asked for.
                // Either way, page then matches what is shown.
                if (headerOrFooter) {
                    mpage = 1;
                }
                page = mpage;
                // The next page is prefetched only if more rows exist, it isn't cached already,
                // and the server total exceeds the fetched pages: with total 45 and mpage 1, 45 -
                // 30 = 15 prefetches page 2.
                if (totalCount > adapter.getCount()) {
                    if (!GetNumForDB(page + 1) && hashMapData.get(String.valueOf(page + 1)) == null && switchType == 0) {
                        orderby = "lastReplyAt";
                        if (getForumPostListResponseData.getTotal_count() - (mpage * 30) > 0) {
                            new GetNextThreadListTask().execute(page + 1, 0);
                        }
                    } else if (!GetNumNewForDB(page + 1) && hashMapData.get(String.valueOf(page + 1)) == null && switchType == 1) {
                        orderby = "createdAt";
                        if (getForumPostListResponseData.getTotal_count() - (mpage * 30) > 0) {
                            new GetNextThreadListTask().execute(page + 1, 1);
                        }
                    }
                }
            }
            if (headerOrFooter) {
                // The header is closed with a label carrying the current local time as yyyy-MM-dd
                // HH:mm:ss.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String ly_time = sdf.format(new Date());
                forumThreadListView.onHeaderRefreshComplete("更新于:" + ly_time);
            } else {
                forumThreadListView.setPosition(listv, adapter.getCount());
                forumThreadListView.onFooterRefreshComplete();
            }
            // Checked after either kind of load, so an empty forum shows its placeholder even
            // after a failed first request.
            if (adapter.getCount() == 0) {
                forumNoThread.setVisibility(View.VISIBLE);

            }

        }
    }

    /**
     * Prefetches the page after the shown one into hashMapData, so a later footer pull can be
     * served without waiting.
     */
    private class GetNextThreadListTask extends AsyncTask<Integer, Void, Integer> {

        // The ordering shown when the prefetch is created, and the page it brings back for
        // onPostExecute to cache on the UI thread.
        private final int type = switchType;
        private List<ForumPostListResponseData> nextList;

        @Override
        protected void onPreExecute() {
            // Set here, when the prefetch is queued, and cleared in onPostExecute, so the handler
            // skips its own network request while a prefetch is outstanding and relies on this
            // task to deliver the page or end the footer pull.
            isGetNextThread = true;
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            Log.e("activity  start  go   ", "预加载start  第" + params[0] + "页的数据");
            // The request reads orderby at run time, so it uses whatever the last caller set.
            GetForumPostListRequestData getForumPostListRequestData = new GetForumPostListRequestData();
            getForumPostListRequestData.setDominCity(cityName);
            getForumPostListRequestData.setPage(params[0]);
            getForumPostListRequestData.setOrderBy(orderby);
            getForumPostListRequestData.setFid(fid);
            if (!"".equals(systemApp)) {
                Log.e("systemApp", (systemApp) + "----");
            }
            ApiAccessor accessor = new ApiAccessor(mMenuActivity);
            GetForumPostListResponseData getForumPostListResponseData = (GetForumPostListResponseData) accessor.execute(getForumPostListRequestData);
            Log.e("activity  start     ", "-------------------");
            // A missing response or a missing thread list both count as failure and return null.
            if (getForumPostListResponseData == null || getForumPostListResponseData.getReturnList() == null) {
                return null;
            } else {
                nextList = getForumPostListResponseData.getReturnList();
                return params[0];
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            isGetNextThread = false;
            // Keys are decimal page numbers, so every lookup must use String.valueOf(page).
            // The list is stored as the server returned it, unless the other ordering is shown by
            // now (a tab switch while it loaded).
            if (result != null && type == switchType) {
                hashMapData.put(String.valueOf(result), nextList);
            }
            // The prefetched page is shown right away only if the user is waiting for exactly that
            // page. Otherwise it stays in hashMapData until a footer pull reaches it or a header
            // refresh clears it. A failed prefetch ends the footer pull that waited for it.
            if (result != null && mpage == result) {
                getForHashMap();
                forumThreadListView.onFooterRefreshComplete();
            } else if (result == null && mpage > page) {
                forumThreadListView.onFooterRefreshComplete();
            }

        }
    }

    /**
     * Adapter over the shared returnListData; resource 0 is passed because getView inflates
     * forum_threadlist_item itself.
     */
    public class CustListAdpter extends ArrayAdapter<ForumPostListResponseData> {
        public CustListAdpter(Context context, List<ForumPostListResponseData> objects) {
            super(context, 0, objects);
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ForumPostListResponseData mForumPostListResponseData = null;
            // With an empty shared list no item is read, and the row view is returned without text
            // being set.
            if (returnListData != null && returnListData.size() > 0) {
                mForumPostListResponseData = getItem(position);
            }
            ViewHolder holder;
            // New rows are inflated once and their TextViews cached in a ViewHolder tag; recycled
            // rows reuse the holder.
            if (convertView == null) {
                convertView = ((MenuFragmentActivity) mMenuActivity).getLayoutInflater()
                        .inflate(R.layout.forum_threadlist_item, parent, false);
                holder = new ViewHolder();
                holder.threadSubject = ((TextView) convertView.findViewById(R.id.hotlist));
                holder.threadNum = ((TextView) convertView.findViewById(R.id.index_num));
                holder.threadReply = ((TextView) convertView.findViewById(R.id.index_reply));
                holder.title_rec = ((TextView) convertView.findViewById(R.id.title_rec));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            if (mForumPostListResponseData != null) {
                holder.threadSubject.setText(mForumPostListResponseData.getSubject());
                holder.threadNum.setText(getResources().getString(R.string.my_readnum)
                        + String.valueOf(mForumPostListResponseData.getViews()));
                holder.threadReply.setText(getResources().getString(R.string.my_replynum)
                        + String.valueOf(mForumPostListResponseData.getReplies()));
                holder.threadSubject.setTextColor(mForumPostListResponseData.isIsread() ? R.color.color_hit : Color.BLACK);
                // A nonzero stick level shows the title_rec marker, and zero hides it, so recycled
                // rows don't keep a stale marker.
                if (mForumPostListResponseData.getStick_level() != 0) {
                    holder.title_rec.setVisibility(View.VISIBLE);
                } else {
                    holder.title_rec.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        class ViewHolder {
            public TextView threadNum;
            public TextView threadSubject, threadReply;
            public TextView title_rec;
            public ImageView img_rightbar;
        }
    }

    /**
     * Saves a favourite under the key "cityname_fid" with the current time in milliseconds, the
     * same form init splits on "_" when checking isFav.
     */
    public void insetFavForumAddDB(long fid, String cityname) {
        try {
            MyFidDao myFidDao = new MyFidDao(mApplication.getDatabaseHelper());
            MyFidData entity = new MyFidData();
            StringBuffer data = new StringBuffer();
            data.append(cityname);
            data.append("_");
            data.append(fid);
            entity.setFid(data.toString());
            entity.setTime(new Date().getTime());
            myFidDao.create(entity);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the favourite by the same "cityname_fid" key string that insetFavForumAddDB builds.
     */
    public void delFavForumAddDB(long fid, String cityname) {
        try {
            MyFidDao myFidDao = new MyFidDao(mApplication.getDatabaseHelper());
            StringBuffer data = new StringBuffer();
            data.append(cityname);
            data.append("_");
            data.append(fid);
            myFidDao.delete(data.toString());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        // The statistics service's resume and pause calls are paired with the fragment's
        // lifecycle.
        StatService.onResume(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        StatService.onPause(this);
        super.onPause();
    }
}
