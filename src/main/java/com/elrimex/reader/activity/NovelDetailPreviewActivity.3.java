package com.elrimex.reader.activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.elrimex.reader.R;
import com.elrimex.reader.common.AndroidShare;
import com.elrimex.reader.common.CommonUtil;
import com.elrimex.reader.common.DensityUtil;
import com.elrimex.reader.communication.ApiAccessor;
import com.elrimex.reader.communication.data.DeMyFavThreadRequestData;
import com.elrimex.reader.communication.data.GetNovelContentListResponseData;
import com.elrimex.reader.view.OnSingleClickListener;
import com.elrimex.reader.view.ResizeLayout;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;

/**
 * Novel detail preview screen: reading entry, bookshelf, sharing, reading
 * settings, paging controls and the reply input.
 */
public class NovelDetailPreviewActivity extends BaseFragmentActivity {

	private WebView mWebView;
	private ImageView mRightMore, mBottomRead, mBottomAdd, mBottomShare,
			mBottomZan, mMoreDayOrNight, mMoreFont, mMoreFloor, mMoreJubao,
			mMoreMode, mNovelContent;

	private Button mPageShow;
	private TextView mReadOrBuy;
	private LinearLayout mFooterReviewLayout;
	private LinearLayout mTopMore, mLeftLayout;
	private RelativeLayout mFooterJumpageLayout, mAddImgs, mAddExpressionsLayout;
	private View mTopMoreBlack;
	private TextView mFooterPrevPage, mFooterNextPage, mFooterFontAdd,
			mFooterFontReduce;
	private SeekBar mFooterSeekBar;

	private EditText mInputText;
	private TextView mInputButton;

	private ImageView mAddExpressions;

	private FrameLayout mBottomFrameLayout;
	private GridView mAddImgsGridView;
	private ResizeLayout mAllLayout;

	private int screenWidth;

	/**
	 * Post id the next reply targets; reset to 0 after each send.
	 */
	private long mPostPid;
	private Dialog dialog;
	private Dialog mDialog;

	private IWXAPI api;
	private QQAuth mQQAuth;
	private Tencent mTencent;
	private QQShare mQQShare;

	/**
	 * Hand-off slot read by the contents screen. It is reassigned on every launch from the
	 * contents button.
	 */
	public static List<GetNovelContentListResponseData.NovelContent> novelContentList = null;
	private List<GetNovelContentListResponseData.NovelContent> mNovelContentList;

	private InputHandler mHandlerInput;

	private boolean mIsPurchased;
	private int mNovelPrice;
	private int mMyPoint;
	private String mNovelName;

	/**
	 * isMoreSe is true while the top "more" menu is open. isFloor limits the thread to posts by
	 * mPuid.
	 */
	private boolean canShare, isMoreSe, isNightMode, isReadMordUDorLR, isFirst,
			isFloor, isKeybordShow, isRate;
	private long mTid, mPid, mPuid, mFid;
	private String mCityName, mTitle, mAuthorName, mImageUrl;
	/**
	 * mPage is one-based and runs up to mCountPage.
	 */
	private int mPage, mCountPage, mGotoPage, mNovelContentPage;
	/**
	 * Holds one of "s", "m" or "l"; any other value matches none of the branches below.
	 */
	private String mFontSize;

	private long mAuthorPid;
	private String mContent, mLink;

	private boolean isAddBookmark, isChangeNight;
	private boolean isWifiStart;

	private String status;
	private List<String> picPathList;

	/**
	 * Wires every control on this screen. The view fields must already be bound before this runs.
	 */
	public void setListener() {
		mReadOrBuy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mIsPurchased) {
					StatService.onEvent(NovelDetailPreviewActivity.this,
							"APP5_书籍详情页-阅读", "pass", 1);
					StatService.onEvent(NovelDetailPreviewActivity.this,
							"APP5_书籍详情页-阅读", "eventLabel", 1);
					setStatistics("600113");
					// The book is added to the shelf on the first read only. mGotoPage is set to
					// the current page only when it is added here; otherwise it keeps its earlier
					// value.
					if (!isAddBookmark) {
						new AddBookmarkTask(mTid, mPid, mPuid, mFid,
								mCityName, mImageUrl, mTitle).execute();
						insertMyFavBookrackNovel(getInsertNovel(mTid, mPid,
								mPuid, mFid, mCityName, mImageUrl, mTitle,
								mAuthorName, mPage));
						mGotoPage = mPage;
						isAddBookmark = true;
						mBottomAdd.setImageResource(R.drawable.tiezi_bottom_add_h);
					}
					Intent intent = new Intent();
					intent.setClass(NovelDetailPreviewActivity.this,
							NovelThreadDetailWebActivity.class);
					intent.putExtra("tid", mTid);
					intent.putExtra("puid", mPuid);
					intent.putExtra("fid", mFid);
					intent.putExtra("cname", mCityName);
					intent.putExtra("page", mGotoPage);
					startActivity(intent);
				} else {
					// 弹出购买小说确认对话框
					showDialog(mMyPoint, mNovelPrice, mNovelName);
				}
			}
		});

		mBottomRead.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				StatService.onEvent(NovelDetailPreviewActivity.this,
						"APP5_书籍详情页-阅读", "pass", 1);
				StatService.onEvent(NovelDetailPreviewActivity.this,
						"APP5_书籍详情页-阅读", "eventLabel", 1);
				setStatistics("600113");

				// Unlike the read/buy button, this one adds to the shelf only while isFloor is
				// set. The reader is opened in either case.
				if (isFloor) {
					if (!isAddBookmark) {
						new AddBookmarkTask(mTid, mPid, mPuid, mFid,
								mCityName, mImageUrl, mTitle).execute();
						insertMyFavBookrackNovel(getInsertNovel(mTid, mPid,
								mPuid, mFid, mCityName, mImageUrl, mTitle,
								mAuthorName, mPage));
						mGotoPage = mPage;
						isAddBookmark = true;
						mBottomAdd
								.setImageResource(R.drawable.tiezi_bottom_add_h);
					}
				}

				Intent intent = new Intent();
				intent.setClass(NovelDetailPreviewActivity.this,
						NovelThreadDetailWebActivity.class);
				intent.putExtra("tid", mTid);
				intent.putExtra("puid", mPuid);
				intent.putExtra("fid", mFid);
				intent.putExtra("cname", mCityName);
				intent.putExtra("page", mGotoPage);
				startActivity(intent);

			}
		});

		mBottomAdd.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				// Adding or removing only works while isFloor is set; otherwise the tap does
				// nothing.
				if (isFloor) {
					if (isAddBookmark) {
						setStatistics("600200_"
								.concat(mCityName).concat("_")
								.concat(String.valueOf(mFid)).concat("_")
								.concat(String.valueOf(mTid)));

						isAddBookmark = false;
						Toast.makeText(NovelDetailPreviewActivity.this,
								"成功移出书架", Toast.LENGTH_SHORT).show();
						// The local row is removed at once. The server delete runs in the
						// background, and on success it removes the local row again.
						delMyFavBookrackDB(mTid);
						new DeMyFavThreadTask(mTid, mCityName).execute();
						mBottomAdd.setImageResource(R.drawable.tiezi_bottom_add);
					} else {
						setStatistics("600116");
						StatService.onEvent(
								NovelDetailPreviewActivity.this,
								"APP5_书籍详情页-加入书架", "pass", 1);
						StatService.onEvent(
								NovelDetailPreviewActivity.this,
								"APP5_书籍详情页-加入书架", "eventLabel", 1);
						isAddBookmark = true;
						new AddBookmarkTask(mTid, mPid, mPuid, mFid,
								mCityName, mImageUrl, mTitle).execute();

						insertMyFavBookrackNovel(getInsertNovel(mTid, mPid,
								mPuid, mFid, mCityName, mImageUrl, mTitle,
								mAuthorName, mPage));
						Toast.makeText(NovelDetailPreviewActivity.this,
								"成功加入书架", Toast.LENGTH_SHORT).show();
						mBottomAdd.setImageResource(R.drawable.tiezi_bottom_add_h);
					}
				}
			}
		});

		mAllLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// 1: layout grew (keyboard hidden), 2: layout shrank (keyboard shown)
				int change = 1;
				// arg1 is 2 when the height shrank, read as the keyboard opening, and 1 otherwise.
				if (h < oldh) {
					change = 2;
				}
				// The first layout pass reports an old width of 0. That pass is not a keyboard
				// change, so no message is sent for it.
				if (oldw != 0) {
					Message msg = new Message();
					msg.what = 1;
					msg.arg1 = change;
					mHandlerInput.sendMessage(msg);
				}
			}
		});

		mLeftLayout.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				onBack();
			}
		});

		mRightMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StatService.onEvent(NovelDetailPreviewActivity.this,
						"APP5_小说内容页-下拉列表", "pass", 1);
				StatService.onEvent(NovelDetailPreviewActivity.this,
						"APP5_小说内容页-下拉列表", "eventLabel", 1);
				showFooterLayout(0);
				if (!isNightMode) {
					if (isMoreSe) {

						mRightMore.setImageResource(R.drawable.tiezi_more);
						mTopMore.setVisibility(View.GONE);
						isMoreSe = false;
					} else {

						mRightMore.setImageResource(R.drawable.tiezi_more_h);
						mTopMore.setVisibility(View.VISIBLE);
						isMoreSe = true;
					}
				} else {
					if (isMoreSe) {

						mRightMore
								.setImageResource(R.drawable.night_tiezi_more);
						mTopMore.setVisibility(View.GONE);
						isMoreSe = false;
					} else {

						mRightMore
								.setImageResource(R.drawable.night_tiezi_more_h);
						mTopMore.setVisibility(View.VISIBLE);
						isMoreSe = true;
					}
				}
			}
		});

		mMoreDayOrNight.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				setStatistics("990600");
				StatService.onEvent(NovelDetailPreviewActivity.this,
						"APP5_小说内容页-夜间模式", "pass", 1);
				StatService.onEvent(NovelDetailPreviewActivity.this,
						"APP5_小说内容页-夜间模式", "eventLabel", 1);
				// The flag is flipped first, because the UI, the saved setting, the menu icon and
				// the page script all read the new value.
				if (isNightMode) {
					isNightMode = false;
				} else {
					isNightMode = true;
				}
				// Passes true for day mode.
				setDayOrNightUI(!isNightMode);
				isChangeNight = true;
				mApplication.mAppContent.setNightMode(isNightMode);
				// An open menu is closed with the icon matching the new mode.
				if (isMoreSe) {

					if (!isNightMode) {
						mRightMore.setImageResource(R.drawable.tiezi_more);
					} else {
						mRightMore.setImageResource(R.drawable.night_tiezi_more);
					}
					mTopMore.setVisibility(View.GONE);

					isMoreSe = false;
				}
				// The page script receives the flag as the string "true" or "false".
				mWebView.loadUrl("javascript:setPattern('" + isNightMode + "')");
			}
		});

		mMoreMode.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				setStatistics("991300");
				// Page-mode changes are ignored while isFirst is set.
				if (!isFirst) {
					if (!isNightMode) {
						if (isReadMordUDorLR) {
							isReadMordUDorLR = false;
							mPageShow.setVisibility(View.VISIBLE);
							mMoreMode
									.setImageResource(R.drawable.tiezi_more_mode2);
						} else {
							isReadMordUDorLR = true;
							mPageShow.setVisibility(View.GONE);
							mMoreMode
									.setImageResource(R.drawable.tiezi_more_mode1);
						}
					} else {
						if (isReadMordUDorLR) {
							isReadMordUDorLR = false;
							mPageShow.setVisibility(View.VISIBLE);
							mMoreMode
									.setImageResource(R.drawable.night_tiezi_more_mode2);
						} else {
							isReadMordUDorLR = true;
							mPageShow.setVisibility(View.GONE);
							mMoreMode
									.setImageResource(R.drawable.night_tiezi_more_mode1);
						}
					}
					mApplication.mAppContent.setUDorLR(isReadMordUDorLR);
					if (isMoreSe) {
						if (!isNightMode) {
							mRightMore
									.setImageResource(R.drawable.tiezi_more);
						} else {
							mRightMore
									.setImageResource(R.drawable.night_tiezi_more);
						}
						mTopMore.setVisibility(View.GONE);
						isMoreSe = false;
					}
					// true maps to the "press" page mode and false to "scroll". The page-jump
					// button is visible only in scroll mode.
					String mode = isReadMordUDorLR ? "press" : "scroll";
					mWebView.loadUrl("javascript:setPageMode('" + mode + "')");
				}
			}
		});

		mBottomShare.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				setStatistics("600114");
				StatService.onEvent(NovelDetailPreviewActivity.this,
						"APP5_小说内容页-分享", "pass", 1);
				StatService.onEvent(NovelDetailPreviewActivity.this,
						"APP5_小说内容页-分享", "eventLabel", 1);

				if (isMoreSe) {
					if (!isNightMode) {
						mRightMore.setImageResource(R.drawable.tiezi_more);
					} else {
						mRightMore.setImageResource(R.drawable.night_tiezi_more);
					}
					mTopMore.setVisibility(View.GONE);
					isMoreSe = false;
				}
				// canShare gates the whole dialog; without it only a failure toast is shown.
				if (canShare) {
					if (getOnline()) {
						mDialog = new Dialog(NovelDetailPreviewActivity.this,
								R.style.MyDialog);
						mDialog.setContentView(R.layout.share_dialog_layout);
						Window window = mDialog.getWindow();
						// Full screen width, anchored to the bottom of the window.
						window.setLayout(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
						window.setGravity(Gravity.BOTTOM);
						api = WXAPIFactory.createWXAPI(
								NovelDetailPreviewActivity.this, null);
						api.registerApp("YOUR_WX_APP_ID");
						boolean isShowweixin = true;
						boolean isShowpyq = true;
						if (!api.isWXAppInstalled()) {
							isShowweixin = false;
							isShowpyq = false;
						}
						// When WeChat is installed but the API check fails, only Moments is hidden
						// and chat sharing stays.
						if (!api.isWXAppSupportAPI()) {
							isShowpyq = false;
						}

						// Final because the item click listener reads it. The adapter and the
						// listener share this list, so a position always maps to the same entry
						// even when WeChat items are left out.
						final List<ShareInfo> data = new ArrayList<ShareInfo>();
						if (isShowpyq) {
							data.add(new ShareInfo(3, R.drawable.share_pyq));
						}
						if (isShowweixin) {
							data.add(new ShareInfo(2, R.drawable.share_weixin));
						}
						data.add(new ShareInfo(4, R.drawable.share_qqhaoyou));
						data.add(new ShareInfo(5, R.drawable.share_qzone));
						data.add(new ShareInfo(0, R.drawable.share_sina));
						data.add(new ShareInfo(6, R.drawable.share_copy));

						mQQAuth = QQAuth
								.createInstance(
										"YOUR_QQ_APP_ID",
										NovelDetailPreviewActivity.this
												.getApplicationContext());
						mTencent = Tencent.createInstance(
								"YOUR_QQ_APP_ID",
								NovelDetailPreviewActivity.this);
						mQQShare = new QQShare(
								NovelDetailPreviewActivity.this,
								mQQAuth.getQQToken());
						LinearLayout layout = (LinearLayout) mDialog
								.findViewById(R.id.share_linearlayout_bg);
						ViewGroup.LayoutParams params = layout
								.getLayoutParams();
						Button button = (Button) mDialog
								.findViewById(R.id.button1);
						// Four entries are always added, so the list holds 4, 5 or 6 items. The
						// taller 256dp panel is used exactly when at least one WeChat entry is
						// present.
						if (data.size() > 4) {
							params.height = DensityUtil.dp2px(
									NovelDetailPreviewActivity.this, 256f);

						} else {
							params.height = DensityUtil.dp2px(
									NovelDetailPreviewActivity.this, 165f);
						}
						layout.setLayoutParams(params);
						if (isNightMode) {
							button.setTextColor(Color.rgb(198, 198, 198));
							layout.setBackgroundResource(R.drawable.night_share_bg);
						} else {
							button.setTextColor(Color.rgb(175, 175, 175));
							layout.setBackgroundResource(R.drawable.share_bg);
						}

						GridView gridView = (GridView) mDialog
								.findViewById(R.id.share_gridview);

						gridView.setAdapter(new ShareAdapter(data));
						gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// Dispatches on the entry's ID, not its position, because the list
								// order changes with which WeChat options are present.
								switch (data.get(position).getID()) {
								case 0:
									setStatistics("990501_"
											.concat(mCityName)
											.concat("_")
											.concat(String.valueOf(mFid))
											.concat("_")
											.concat(String.valueOf(mTid)));
									StatService
											.onEvent(
													NovelDetailPreviewActivity.this,
													"APP5_小说内容页-分享-新浪微博",
													"pass", 1);
									StatService
											.onEvent(
													NovelDetailPreviewActivity.this,
													"APP5_小说内容页-分享-新浪微博",
													"eventLabel", 1);
									mDialog.dismiss();
									sendToShare(0);
									break;
								case 1:
									StatService
											.onEvent(
													NovelDetailPreviewActivity.this,
													"APP5_小说内容页-分享-腾讯微博",
													"pass", 1);
									StatService
											.onEvent(
													NovelDetailPreviewActivity.this,
													"APP5_小说内容页-分享-腾讯微博",
													"eventLabel", 1);
									mDialog.dismiss();
									sendToShare(1);
									break;

								case 2:
									setStatistics("990502_"
											.concat(mCityName)
											.concat("_")
											.concat(String.valueOf(mFid))
											.concat("_")
											.concat(String.valueOf(mTid)));
									StatService
											.onEvent(
													NovelDetailPreviewActivity.this,
													"APP5_小说内容页-分享-微信", "pass",
													1);
									StatService
											.onEvent(
													NovelDetailPreviewActivity.this,
													"APP5_小说内容页-分享-微信",
													"eventLabel", 1);

									mDialog.dismiss();
									AndroidShare.shareToWX(
											NovelDetailPreviewActivity.this,
											mTitle, mContent, mLink, mImageUrl,
											api, 0, isWifiStart);
									break;
								case 3:
									setStatistics("990503_"
											.concat(mCityName)
											.concat("_")
											.concat(String.valueOf(mFid))
											.concat("_")
											.concat(String.valueOf(mTid)));
									StatService
											.onEvent(
													NovelDetailPreviewActivity.this,
													"APP5_小说内容页-分享-微信朋友圈",
													"pass", 1);
									StatService
											.onEvent(
													NovelDetailPreviewActivity.this,
													"APP5_小说内容页-分享-微信朋友圈",
													"eventLabel", 1);
									mDialog.dismiss();
									AndroidShare.shareToWX(
											NovelDetailPreviewActivity.this,
											mTitle, mContent, mLink, mImageUrl,
											api, 1, isWifiStart);
									break;
								case 4:
									setStatistics("990504_"
											.concat(mCityName)
											.concat("_")
											.concat(String.valueOf(mFid))
											.concat("_")
											.concat(String.valueOf(mTid)));
									mDialog.dismiss();
									shareToQQ(0);
									break;
								case 5:
									setStatistics("990505_"
											.concat(mCityName)
											.concat("_")
											.concat(String.valueOf(mFid))
											.concat("_")
											.concat(String.valueOf(mTid)));
									mDialog.dismiss();
									shareToQQ(1);
									break;
								case 6:
									String mShareUrl;
									// A fid above 99999999 links to a board page with no city
									// subdomain. For example, 100000000 gives the board link and
									// 12345 gives a city-subdomain forum link.
									if (mFid > 99999999) {
										mShareUrl = "http://www.forum.example/wap/board-"
												+ mFid + "-thread-"
												+ mTid + "-1.html";
									} else {
										mShareUrl = "http://" + mCityName
												+ ".forum.example/wap/forum-" + mFid
												+ "-thread-" + mTid
												+ "-1-1.html";
									}
									CommonUtil.copy(mShareUrl,
											getApplicationContext());
									Toast.makeText(
											NovelDetailPreviewActivity.this,
											"复制成功", Toast.LENGTH_SHORT).show();
									mDialog.dismiss();
									break;
								default:
									break;
								}
							}
						});

						button.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								mDialog.dismiss();
							}
						});
						mDialog.show();
					} else {
						Toast.makeText(NovelDetailPreviewActivity.this,
								"无法连接到网络,请检查网络配置", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(NovelDetailPreviewActivity.this, "分享失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		mMoreFloor.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {

				setStatistics("990800_"
						.concat(mCityName).concat("_")
						.concat(String.valueOf(mFid)).concat("_")
						.concat(String.valueOf(mTid)));
				if (getOnline()) {
					if (isMoreSe) {
						if (!isNightMode) {
							mRightMore.setImageResource(R.drawable.tiezi_more);
						} else {
							mRightMore.setImageResource(R.drawable.night_tiezi_more);
						}
						mTopMore.setVisibility(View.GONE);
						isMoreSe = false;
					}
					// The icon is chosen from the flag's value before it is flipped below.
					if (!isNightMode) {
						if (isFloor) {
							mMoreFloor
									.setImageResource(R.drawable.tiezi_more_louzu);
						} else {
							mMoreFloor
									.setImageResource(R.drawable.tiezi_more_quanbu);
						}
					} else {
						if (isFloor) {
							mMoreFloor
									.setImageResource(R.drawable.night_tiezi_more_louzu);
						} else {
							mMoreFloor
									.setImageResource(R.drawable.night_tiezi_more_quanbu);
						}
					}
					// Leaving the floor filter always resets to page 1 and requests with puid 0.
					if (isFloor) {
						isFloor = false;
						mPage = 1;
						StatService
								.onEvent(NovelDetailPreviewActivity.this,
										"APP5_小说内容页-查看全部", "pass", 1);
						StatService.onEvent(
								NovelDetailPreviewActivity.this,
								"APP5_小说内容页-查看全部", "eventLabel", 1);
						try {
							mWebView.loadUrl("javascript:getThreadView("
									+ setArguments(mPage, 0, mPid) + ")");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						// The floor filter is entered only when there is a poster id to filter by.
						if (mPuid != 0) {

							isFloor = true;
							mPage = 1;
							try {
								mWebView.loadUrl("javascript:getThreadView("
										+ setArguments(mPage, mPuid, mPid) + ")");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				} else {
					Toast.makeText(NovelDetailPreviewActivity.this, "无法连接到网络,请检查网络配置",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		mMoreFont.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				setStatistics("990700");
				StatService.onEvent(NovelDetailPreviewActivity.this,
						"APP5_小说内容页-字号", "pass", 1);
				StatService.onEvent(NovelDetailPreviewActivity.this,
						"APP5_小说内容页-字号", "eventLabel", 1);
				if (isMoreSe) {
					if (!isNightMode) {
						mRightMore.setImageResource(R.drawable.tiezi_more);
					} else {
						mRightMore.setImageResource(R.drawable.night_tiezi_more);
					}
					mTopMore.setVisibility(View.GONE);
					isMoreSe = false;
				}
				if (!isNightMode) {
					// Gray marks the button that is already at its limit ("s" for smaller, "l" for
					// larger).
					if ("s".equals(mFontSize)) {
						mFooterFontReduce.setTextColor(Color.GRAY);
						mFooterFontAdd.setTextColor(Color.BLACK);
					} else if ("m".equals(mFontSize)) {
						mFooterFontReduce.setTextColor(Color.BLACK);
						mFooterFontAdd.setTextColor(Color.BLACK);
					} else if ("l".equals(mFontSize)) {
						mFooterFontReduce.setTextColor(Color.BLACK);
						mFooterFontAdd.setTextColor(Color.GRAY);
					}
				} else {
					if ("s".equals(mFontSize)) {
						mFooterFontReduce.setTextColor(Color.GRAY);
						mFooterFontAdd.setTextColor(Color.WHITE);
					} else if ("m".equals(mFontSize)) {
						mFooterFontReduce.setTextColor(Color.WHITE);
						mFooterFontAdd.setTextColor(Color.WHITE);
					} else if ("l".equals(mFontSize)) {
						mFooterFontReduce.setTextColor(Color.WHITE);
						mFooterFontAdd.setTextColor(Color.GRAY);
					}
				}

				showFooterLayout(3);
			}
		});

		mFooterFontAdd.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {

				// "l" is the largest size, so nothing changes here.
				if ("l".equals(mFontSize)) {
					Toast.makeText(NovelDetailPreviewActivity.this, "已经最大了",
							Toast.LENGTH_SHORT).show();
				} else {

					if (!isNightMode) {
						if ("s".equals(mFontSize)) {
							mFontSize = "m";
							mFooterFontReduce.setTextColor(Color.BLACK);
							mFooterFontAdd.setTextColor(Color.BLACK);
						} else if ("m".equals(mFontSize)) {
							mFontSize = "l";
							mFooterFontReduce.setTextColor(Color.BLACK);
							mFooterFontAdd.setTextColor(Color.GRAY);
						}
					} else {
						if ("s".equals(mFontSize)) {
							mFontSize = "m";
							mFooterFontReduce.setTextColor(Color.WHITE);
							mFooterFontAdd.setTextColor(Color.WHITE);
						} else if ("m".equals(mFontSize)) {
							mFontSize = "l";
							mFooterFontReduce.setTextColor(Color.WHITE);
							mFooterFontAdd.setTextColor(Color.GRAY);
						}
					}
					if ("s".equals(mFontSize)) {
						StatService.onEvent(NovelDetailPreviewActivity.this,
								"APP5_小说内容页-字号-小", "pass", 1);
						StatService.onEvent(NovelDetailPreviewActivity.this,
								"APP5_小说内容页-字号-小", "eventLabel", 1);
					} else if ("m".equals(mFontSize)) {
						StatService.onEvent(NovelDetailPreviewActivity.this,
								"APP5_小说内容页-字号-中", "pass", 1);
						StatService.onEvent(NovelDetailPreviewActivity.this,
								"APP5_小说内容页-字号-中", "eventLabel", 1);
					} else if ("l".equals(mFontSize)) {
						StatService.onEvent(NovelDetailPreviewActivity.this,
								"APP5_小说内容页-字号-大", "pass", 1);
						StatService.onEvent(NovelDetailPreviewActivity.this,
								"APP5_小说内容页-字号-大", "eventLabel", 1);
					}
					// The new size is saved before the page script is told, so the setting
					// survives even if the page does not apply it.
					mApplication.mAppContent.setReadFontSize(mFontSize);

					mWebView.loadUrl("javascript:setFontSize('" + mFontSize
							+ "')");
				}
			}
		});

		mFooterFontReduce.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				// "s" is the smallest size, so nothing changes here.
				if ("s".equals(mFontSize)) {
					Toast.makeText(NovelDetailPreviewActivity.this, "已经最小了",
							Toast.LENGTH_SHORT).show();
				} else {

					if (!isNightMode) {

						if ("m".equals(mFontSize)) {
							mFontSize = "s";
							mFooterFontReduce.setTextColor(Color.GRAY);
							mFooterFontAdd.setTextColor(Color.BLACK);
						} else if ("l".equals(mFontSize)) {
							mFontSize = "m";
							mFooterFontReduce.setTextColor(Color.BLACK);
							mFooterFontAdd.setTextColor(Color.BLACK);
						}
					} else {
						if ("m".equals(mFontSize)) {
							mFontSize = "s";
							mFooterFontReduce.setTextColor(Color.GRAY);
							mFooterFontAdd.setTextColor(Color.WHITE);
						} else if ("l".equals(mFontSize)) {
							mFontSize = "m";
							mFooterFontReduce.setTextColor(Color.WHITE);
							mFooterFontAdd.setTextColor(Color.WHITE);
						}
					}
					if ("s".equals(mFontSize)) {
						StatService.onEvent(NovelDetailPreviewActivity.this,
								"APP5_小说内容页-字号-小", "pass", 1);
						StatService.onEvent(NovelDetailPreviewActivity.this,
								"APP5_小说内容页-字号-小", "eventLabel", 1);
					} else if ("m".equals(mFontSize)) {
						StatService.onEvent(NovelDetailPreviewActivity.this,
								"APP5_小说内容页-字号-中", "pass", 1);
						StatService.onEvent(NovelDetailPreviewActivity.this,
								"APP5_小说内容页-字号-中", "eventLabel", 1);
					} else if ("l".equals(mFontSize)) {
						StatService.onEvent(NovelDetailPreviewActivity.this,
								"APP5_小说内容页-字号-大", "pass", 1);
						StatService.onEvent(NovelDetailPreviewActivity.this,
								"APP5_小说内容页-字号-大", "eventLabel", 1);
					}
					mApplication.mAppContent.setReadFontSize(mFontSize);

					mWebView.loadUrl("javascript:setFontSize('" + mFontSize
							+ "')");
				}
			}
		});

		mMoreJubao.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				Intent intent = new Intent(NovelDetailPreviewActivity.this,
						KefuActivity.class);
				startActivity(intent);
			}
		});

		mBottomZan.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				setStatistics("600115");
				// A tap is ignored while there is no author post id to rate.
				if (mAuthorPid != 0) {
					if (isRate) {
						// A repeat like is refused with a toast unless mPuid equals the current
						// user's id.
						if (mPuid != mApplication.mAppContent.getUserId()) {
							Toast.makeText(NovelDetailPreviewActivity.this,
									"已经点赞过了", Toast.LENGTH_SHORT).show();
						} else {
							isRate = true;
							new GetPinfenTask(true).execute(String
									.valueOf(mAuthorPid));
						}
					} else {
						isRate = true;
						new GetPinfenTask(true).execute(String
								.valueOf(mAuthorPid));
					}
				}
			}
		});

		mFooterReviewLayout.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				setStatistics("990200_"
						.concat(mCityName).concat("_").concat(String.valueOf(mFid))
						.concat("_").concat(String.valueOf(mTid)));
				showFooterLayout(2);
				mInputText.requestFocus();

				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

				// toggleSoftInput flips the keyboard state, so if it is already shown this hides
				// it.
				inputMethodManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);

			}
		});

		mAddImgs.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				// With the keyboard up, this only hides it. The bottom panel is made visible
				// directly only when the keyboard is already down.
				if (isKeybordShow) {
					mInputText.clearFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							NovelDetailPreviewActivity.this.mInputText
									.getWindowToken(), 0);
				} else {
					mBottomFrameLayout.setVisibility(View.VISIBLE);
				}
				mAddImgsGridView.setVisibility(View.VISIBLE);
				mAddExpressionsLayout.setVisibility(View.GONE);
				// status must be non-null here; the comparison is made on it directly.
				if (!status.equals(Environment.MEDIA_MOUNTED)) {
					Toast.makeText(NovelDetailPreviewActivity.this, "请插入SD卡",
							Toast.LENGTH_SHORT).show();
				} else {
					// The picture picker opens automatically only when no pictures are chosen yet.
					if (picPathList.size() == 0) {
						showUpImg();
					}
				}
			}
		});

		mAddExpressions.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {

				if (isKeybordShow) {
					mInputText.clearFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							NovelDetailPreviewActivity.this.mInputText
									.getWindowToken(), 0);
				} else {
					mBottomFrameLayout.setVisibility(View.VISIBLE);
				}
				mAddImgsGridView.setVisibility(View.GONE);
				mAddExpressionsLayout.setVisibility(View.VISIBLE);
			}
		});

		mInputButton.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				setStatistics("990900_"
						.concat(mCityName).concat("_")
						.concat(String.valueOf(mFid)).concat("_")
						.concat(String.valueOf(mTid)));
				StatService.onEvent(NovelDetailPreviewActivity.this,
						"APP5_小说内容页-回复", "pass", 1);
				StatService.onEvent(NovelDetailPreviewActivity.this,
						"APP5_小说内容页-回复", "eventLabel", 1);

				String msg = mInputText.getText().toString().trim();
				// The limit counts bytes in the platform default charset (UTF-8 on Android), not
				// characters. For example, "abc" is 3 bytes and is rejected, while two CJK
				// characters are 6 bytes and pass.
				int len = msg.getBytes().length;
				if (len < 4 || len > 10000) {
					new AlertDialog.Builder(NovelDetailPreviewActivity.this)
							.setTitle(R.string.app_name)
							.setMessage(
									getResources().getText(
											R.string.err_comment_size_error))
							.setNegativeButton(
									getResources().getText(
											R.string.dialog_confirm),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).show();
				} else {
					// Replies with pictures go through the upload path. Text-only replies are sent
					// directly with SendTask.
					if (picPathList.size() > 0) {
						initializeUploadData(mTid, mPostPid, msg, picPathList);
						finishSendSet();
					} else {
						new SendTask(msg, mPostPid).execute();
					}
					// Cleared after every send, so the next reply starts with a target of 0 unless
					// one is set again.
					mPostPid = 0;
				}
			}
		});

		mInputText.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the input hides the picture/emoji panel. Returning false lets the
				// EditText still handle the touch for focus and cursor.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					mBottomFrameLayout.setVisibility(View.GONE);
				}
				return false;
			}
		});

		mInputText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					// The hint is restored only when the field is left empty.
					if (mInputText.getText().length() == 0) {
						mInputText.setHint(R.string.threaddetail_hint);
					}
				}
			}
		});

		mPageShow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setStatistics("990300_"
						.concat(mCityName).concat("_")
						.concat(String.valueOf(mFid)).concat("_")
						.concat(String.valueOf(mTid)));
				StatService.onEvent(NovelDetailPreviewActivity.this,
						"APP5_小说内容页-跳页", "pass", 1);
				StatService.onEvent(NovelDetailPreviewActivity.this,
						"APP5_小说内容页-跳页", "eventLabel", 1);
				if (mFooterJumpageLayout.getVisibility() == View.VISIBLE) {
					showFooterLayout(0);
				} else {
					// The seek bar is zero-based and pages are one-based, so both values are
					// shifted down by one. For example, 10 pages on page 3 gives max 9 and
					// progress 2, and the label reads "3/10".
					mFooterSeekBar.setMax(mCountPage - 1);
					mFooterSeekBar.setProgress(mPage - 1);
					showFooterLayout(4);
				}
			}
		});

		mNovelContent.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				StatService.onEvent(NovelDetailPreviewActivity.this,
						"APP5_小说查看目录", "pass", 1);
				StatService.onEvent(NovelDetailPreviewActivity.this,
						"APP5_小说查看目录", "eventLabel", 1);

				Intent intent = new Intent();

				intent.setClass(NovelDetailPreviewActivity.this,
						NovelContentListActivity.class);
				// A fresh copy is placed in the static field right before launch so the next
				// screen can read it. mNovelContentList must be non-null here, or addAll throws.
				novelContentList = new ArrayList<GetNovelContentListResponseData.NovelContent>();
				novelContentList.addAll(mNovelContentList);
				intent.putExtra("page", mNovelContentPage);
				intent.putExtra("pid", String.valueOf(mPid));
				intent.putExtra("fid", mFid);
				intent.putExtra("tid", String.valueOf(mTid));
				// Request code 3 identifies the result coming back from the contents list.
				startActivityForResult(intent, 3);
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_right_out);

			}
		});

		mFooterPrevPage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only pages above 1 go back. Page 1 shows a toast, and values below 1 do nothing.
				if (mPage > 1) {
					mPage--;
					try {
						if (!isFloor) {
							// Paging passes pid 0, while the mode switch above passes mPid. With
							// isFloor set, the request is limited to mPuid.
							mWebView.loadUrl("javascript:getThreadView("
									+ setArguments(mPage, 0, 0) + ")");
						} else {
							mWebView.loadUrl("javascript:getThreadView("
									+ setArguments(mPage, mPuid, 0) + ")");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mFooterSeekBar.setProgress(mPage - 1);
				} else if (mPage == 1) {
					Toast.makeText(
							NovelDetailPreviewActivity.this,
							getResources().getString(
									R.string.threaddetail_firstpage),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		mFooterNextPage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only pages below mCountPage advance. The last page shows a toast, and values
				// past it do nothing.
				if (mPage < mCountPage) {
					mPage++;
					try {
						if (!isFloor) {
							mWebView.loadUrl("javascript:getThreadView("
									+ setArguments(mPage, 0, 0) + ")");
						} else {
							mWebView.loadUrl("javascript:getThreadView("
									+ setArguments(mPage, mPuid, 0) + ")");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mFooterSeekBar.setProgress(mPage - 1);
				} else if (mPage == mCountPage) {
					Toast.makeText(NovelDetailPreviewActivity.this,
							getResources().getString(R.string.threaddetail_eddpage),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		mFooterSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					// Starts at 1 so that a release with no progress change compares against page
					// 1.
					int mSeekBarPage = 1;

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// The page is loaded only when the thumb is released, and only if the page
						// changed. Dragging just updates the label, so no request is sent per
						// step.
						if (mPage != mSeekBarPage) {
							mPage = mSeekBarPage;
							try {
								if (!isFloor) {
									mWebView.loadUrl("javascript:getThreadView("
											+ setArguments(mPage, 0, 0) + ")");
								} else {
									mWebView.loadUrl("javascript:getThreadView("
											+ setArguments(mPage, mPuid, 0)
											+ ")");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Converts the zero-based progress back to a page number. This also runs
						// when setProgress is called from the prev/next buttons, so the label
						// stays in step with them.
						mSeekBarPage = progress + 1;
						StringBuffer mShowPage = new StringBuffer();
						mShowPage.append(mSeekBarPage);
						mShowPage.append("/");
						mShowPage.append(seekBar.getMax() + 1);
						mPageShow.setText(mShowPage);
					}
				});
		mTopMoreBlack.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				if (!isNightMode) {
					mRightMore.setImageResource(R.drawable.tiezi_more);
				} else {
					mRightMore.setImageResource(R.drawable.night_tiezi_more);
				}
				mTopMore.setVisibility(View.GONE);
				isMoreSe = false;
			}
		});

		mWebView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Consuming the long click stops the WebView's default text selection.
				return true;
			}
		});
	}

	class ShareAdapter extends BaseAdapter {
		List<ShareInfo> data;

		public ShareAdapter(List<ShareInfo> mdata) {
			data = mdata;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Views are recycled, so the image is set again on every call and a recycled cell
			// never shows a stale icon.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.share_img,
						null);
			}
			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.shareImage);
			imageView.setBackgroundResource(data.get(position).getImageRes());

			return convertView;
		}
	}

	/**
	 * One share target. ID is the code the item click switch matches on, and imageRes is its
	 * drawable.
	 */
	class ShareInfo {
		Integer imageRes;
		Integer ID;

		ShareInfo(Integer id, Integer res) {
			ID = id;
			imageRes = res;
		}

		public Integer getImageRes() {
			return imageRes;
		}

		public void setImageRes(Integer imageRes) {
			this.imageRes = imageRes;
		}

		public Integer getID() {
			return ID;
		}

		public void setID(Integer iD) {
			ID = iD;
		}

	}

	/**
	 * Deletes one thread from the server-side favourites. It returns 1 when the request produced a
	 * response and 0 otherwise.
	 */
	class DeMyFavThreadTask extends AsyncTask<String, Void, Long> {
		private long tid;

		public DeMyFavThreadTask(long tid, String cityName) {
			this.tid = tid;
		}

		@Override
		protected Long doInBackground(String... params) {
			DeMyFavThreadRequestData delRequestData = new DeMyFavThreadRequestData();
			delRequestData.setTids(String.valueOf(tid));
			ApiAccessor jsonAccessor = new ApiAccessor(
					NovelDetailPreviewActivity.this, false);
			// Any non-null response counts as success; its content is not checked.
			if (jsonAccessor.execute(delRequestData) != null) {
				return 1L;
			} else {
				return 0L;
			}
		}

		@Override
		protected void onPostExecute(Long result) {
			// Nothing is restored on failure, so the local shelf can differ from the server after
			// a failed request.
			if (result != 0) {
				delMyFavBookrackDB(tid);
			}
		}
	}
}
