/*
 * Shows a paged list of posts fetched from the server, each with a title, a styled time and up to
 * nine pictures; the user can expand a long title, copy it, open the pictures in a pager or save
 * them to the gallery. onResume and onRefresh request page one, replace mList_IT and attach a new
 * ITAdapter; onLoadMore advances page, appends the next page and steps page back when the request
 * fails. getView binds each row and starts picture loads through setImage, whose callbacks bump
 * the static counters that gate the save button. Saving loads each shown picture on a background
 * thread and passes it to saveFile, which writes it under getPath() and asks the media scanner to
 * index it.
 */
package com.project.duolian.activity.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtevia.view.pulltoRefresh.XListView;
import com.evtevia.view.util.PreferencesUtils;
import com.evtevia.view.util.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.project.duolian.BaseActivity;
import com.project.duolian.R;
import com.project.duolian.http.HttpRequest;
import com.project.duolian.util.ImageLoadOptions;
import com.project.duolian.util.UrlConstants;
import com.project.duolian.util.Utils;
import com.project.duolian.util.image_utils.ImagPagerUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the XListView listener, so pull-down gestures end up in onRefresh and pull-up gestures
 * end up in onLoadMore.
 */
public class DocumentActivity extends BaseActivity implements XListView.IXListViewListener {

    /**
     * The pull-to-refresh list; onLoad stops its refresh and load-more indicators after every
     * request ends.
     */
    private XListView homelistview;
    private ITAdapter mITAdapter;
    /**
     * Row data, one map per post, read by key: "text1" for the title, "createTime" for the time
     * and "photo1_url" to "photo9_url" for the pictures. The refresh request replaces its contents
     * and the load-more request appends to it.
     */
    private List<Map<String, Object>> mList_IT = new ArrayList<Map<String, Object>>();
    private String TAG = "DocumentActivity 朋友圈资讯站 ";
    /**
     * Counts image loads that ended, loaded, failed or cancelled (see setImage). It is static, so
     * it is shared by every instance of this activity.
     */
    private static int loadsEnded = 0;
    /**
     * Counts image loads requested from getView. It is static and compared with loadsEnded before
     * pictures may be saved.
     */
    private static int loadsRequested = 0;
    /**
     * Set in initView. getView uses it to inflate new rows.
     */
    private LayoutInflater layoutInflater;
    /**
     * The last page requested. It is reset to 1 on resume and on refresh, and onLoadMore sends it
     * as pageNum.
     */
    private int page = 1;
    /**
     * True means the title is collapsed to three lines and the toggle reads "更多". This is one
     * field shared by every row, so it holds whatever the most recently run row or click set; the
     * toggle itself reads its own row's label.
     */
    boolean titleCollapsed = true;
    private TextView tv_title;
    private ImageButton leftButton;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_document);
    }

    @Override
    public void initView() {
        Log.i(TAG, "initView: ");
        // The inflater must exist before the adapter first calls getView.
        layoutInflater = LayoutInflater.from(getActivity());
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        tv_title = (TextView) findViewById(R.id.tv_title);
        homelistview = (XListView) findViewById(R.id.homelistview);
        // Turns on pull-down refresh, pull-up loading and automatic loading, and registers this
        // activity to receive the callbacks for them.
        homelistview.setPullRefreshEnable(true);
        homelistview.setPullLoadEnable(true);
        homelistview.setAutoLoadEnable(true);
        homelistview.setXListViewListener(this);
        // Stamps the refresh header with the current time, formatted by getTime.
        homelistview.setRefreshTime(getTime());
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DocumentActivity.this.finish();
            }
        });
        tv_title.setText("朋友圈资讯站");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reloads from page one, so the list is rebuilt every time the activity comes
        // back to the front.
        page = 1;
        try {
            sendgetNewsInforQueryThere();
            // The dialog is shown after the request is queued. The response and error callbacks
            // both dismiss it.
            progressDialog.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        Log.i(TAG, "onRefresh: 刷新");
        // Refresh always sends pageNum "1", whatever page holds. Resetting page here makes a later
        // load-more ask for page 2.
        page = 1;
        try {
            sendgetNewsInforQueryThere();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMore() {
        Log.i(TAG, "onLoadMore: 加载");
        // page is advanced before the request is sent, and sendNewsInforQueryMore decrements it
        // again on failure. For example, with page at 2 it becomes 3; if the request fails it
        // returns to 2, so the next pull asks for page 3 again.
        page++;
        try {
            sendNewsInforQueryMore();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads mList_IT directly, so each change to that list must be followed by
     * notifyDataSetChanged or by a new adapter.
     */
    private class ITAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList_IT.size();
        }

        @Override
        public Object getItem(int position) {
            return mList_IT.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply its position in mList_IT.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            Log.i(TAG, "getView: position " + position);
            final ViewHolder viewHolder;
            // A new row is inflated and its views are looked up only once, then cached in a
            // ViewHolder stored as the view's tag. A recycled row gets its holder back from the
            // tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.home_list_item, parent, false);
                viewHolder.mLine_new_Item = (LinearLayout) convertView.findViewById(R.id.mLine_new_Item);
                viewHolder.mLinear_img = (LinearLayout) convertView.findViewById(R.id.mLinear_img);
                viewHolder.mLine_new_Item2 = (LinearLayout) convertView.findViewById(R.id.mLine_new_Item2);
                viewHolder.mLine_new_Item3 = (LinearLayout) convertView.findViewById(R.id.mLine_new_Item3);
                viewHolder.ImageView = (ImageView) convertView.findViewById(R.id.ImageView);
                viewHolder.ImageView2 = (ImageView) convertView.findViewById(R.id.ImageView2);
                viewHolder.ImageView3 = (ImageView) convertView.findViewById(R.id.ImageView3);
                viewHolder.ImageView4 = (ImageView) convertView.findViewById(R.id.ImageView4);
                viewHolder.ImageView5 = (ImageView) convertView.findViewById(R.id.ImageView5);
                viewHolder.ImageView6 = (ImageView) convertView.findViewById(R.id.ImageView6);
                viewHolder.ImageView7 = (ImageView) convertView.findViewById(R.id.ImageView7);
                viewHolder.ImageView8 = (ImageView) convertView.findViewById(R.id.ImageView8);
                viewHolder.ImageView9 = (ImageView) convertView.findViewById(R.id.ImageView9);
                viewHolder.mText_new_title = (TextView) convertView.findViewById(R.id.mText_new_title);
                viewHolder.mText_new_date = (TextView) convertView.findViewById(R.id.mText_new_date);
                viewHolder.mText_new_bctp = (TextView) convertView.findViewById(R.id.mText_new_bctp);
                viewHolder.mText_new_fzwm = (TextView) convertView.findViewById(R.id.mText_new_fzwm);
                viewHolder.mText_new_mroe = (TextView) convertView.findViewById(R.id.mText_new_mroe);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Collects, in slot order, the URLs of the photo keys this post has. The image click
            // handlers pass it to the pager.
            final ArrayList<String> picList = new ArrayList<>();
            // Turns the two HTML quote entities into curly quotes. For example, "&ldquo;Hi&rdquo;"
            // becomes “Hi”. No other entity is touched.
            String quotedTitle = mList_IT.get(position).get("text1").toString().replace("&ldquo;","\u201c");
            String title = quotedTitle.replace("&rdquo;","\u201d");
            viewHolder.mText_new_title.setText(title);
            // Appending "" turns any createTime value into a string first; a missing value becomes
            // "null".
            String time = TimeUtil.getStrTime2(mList_IT.get(position).get("createTime") + "");
            int len = time.length();
            SpannableString mSpannableString = new SpannableString(time) ;
            // Three spans style characters 0–2, 2–5 and 5–end of the formatted time differently.
            // The time string must be at least five characters long, or setSpan throws.
            mSpannableString.setSpan(new TextAppearanceSpan(getActivity(), R.style.mText_style1), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mSpannableString.setSpan(new TextAppearanceSpan(getActivity(), R.style.mText_style2), 2, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mSpannableString.setSpan(new TextAppearanceSpan(getActivity(), R.style.mText_style3), 5, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.mText_new_date.setText(mSpannableString);
            picList.clear();

            String  photo1_url="";
            String  photo2_url="";
            String  photo3_url="";
            String  photo4_url="";
            String  photo5_url="";
            String  photo6_url="";
            String  photo7_url="";
            String  photo8_url="";
            String  photo9_url="";
            // A key that is present adds its URL to picList even when the URL is empty. A missing
            // key hides the slot straight away. Because rows are recycled, each slot has to be set
            // every time and cannot keep state left by an earlier post.
            if (mList_IT.get(position).containsKey("photo1_url")) {
                photo1_url = mList_IT.get(position).get("photo1_url").toString();
                picList.add(photo1_url);
            } else {
                viewHolder.ImageView.setVisibility(View.INVISIBLE);
            }

            if (mList_IT.get(position).containsKey("photo2_url")) {
                photo2_url = mList_IT.get(position).get("photo2_url").toString();
                picList.add(photo2_url);
            } else {
                viewHolder.ImageView2.setVisibility(View.INVISIBLE);
            }

            if (mList_IT.get(position).containsKey("photo3_url")) {
                photo3_url = mList_IT.get(position).get("photo3_url").toString();
                picList.add(photo3_url);
            } else {
                viewHolder.ImageView3.setVisibility(View.INVISIBLE);
            }

            if (mList_IT.get(position).containsKey("photo4_url")) {
                photo4_url = mList_IT.get(position).get("photo4_url").toString();
                picList.add(photo4_url);
            } else {
                viewHolder.ImageView4.setVisibility(View.INVISIBLE);
            }

            if (mList_IT.get(position).containsKey("photo5_url")) {
                photo5_url = mList_IT.get(position).get("photo5_url").toString();
                picList.add(photo5_url);
            } else {
                viewHolder.ImageView5.setVisibility(View.INVISIBLE);
            }

            if (mList_IT.get(position).containsKey("photo6_url")) {
                photo6_url = mList_IT.get(position).get("photo6_url").toString();
                picList.add(photo6_url);
            } else {
                viewHolder.ImageView6.setVisibility(View.INVISIBLE);
            }

            if (mList_IT.get(position).containsKey("photo7_url")) {
                photo7_url = mList_IT.get(position).get("photo7_url").toString();
                picList.add(photo7_url);

            } else {
                viewHolder.ImageView7.setVisibility(View.INVISIBLE);
            }

            if (mList_IT.get(position).containsKey("photo8_url")) {
                photo8_url = mList_IT.get(position).get("photo8_url").toString();
                picList.add(photo8_url);
            } else {
                viewHolder.ImageView8.setVisibility(View.INVISIBLE);
            }

            if (mList_IT.get(position).containsKey("photo9_url")) {
                photo9_url = mList_IT.get(position).get("photo9_url").toString();
                picList.add(photo9_url);
            } else {
                viewHolder.ImageView9.setVisibility(View.INVISIBLE);
            }

            // A slot is shown and loaded only when its URL is not empty. This also hides a slot
            // whose key exists but holds an empty string. Each load requested here raises
            // loadsRequested by one, and setImage's callback later raises loadsEnded by one.
            if (photo1_url.equals("")) {
                viewHolder.ImageView.setVisibility(View.INVISIBLE);
            } else {
                loadsRequested++;
                viewHolder.ImageView.setVisibility(View.VISIBLE);
                setImage(viewHolder.ImageView, photo1_url);

            }

            if (photo2_url.equals("")) {
                viewHolder.ImageView2.setVisibility(View.INVISIBLE);
            } else {
                loadsRequested++;
                viewHolder.ImageView2.setVisibility(View.VISIBLE);
                setImage(viewHolder.ImageView2, photo2_url);
            }

            if (photo3_url.equals("")) {
                viewHolder.ImageView3.setVisibility(View.INVISIBLE);
            } else {
                loadsRequested++;
                viewHolder.ImageView3.setVisibility(View.VISIBLE);
                setImage(viewHolder.ImageView3, photo3_url);
            }

            if (photo4_url.equals("")) {
                viewHolder.ImageView4.setVisibility(View.INVISIBLE);
            } else {
                loadsRequested++;
                viewHolder.ImageView4.setVisibility(View.VISIBLE);
                setImage(viewHolder.ImageView4, photo4_url);
            }

            if (photo5_url.equals("")) {
                viewHolder.ImageView5.setVisibility(View.INVISIBLE);
            } else {
                loadsRequested++;
                viewHolder.ImageView5.setVisibility(View.VISIBLE);
                setImage(viewHolder.ImageView5, photo5_url);
            }

            if (photo6_url.equals("")) {
                viewHolder.ImageView6.setVisibility(View.INVISIBLE);
            } else {
                loadsRequested++;
                viewHolder.ImageView6.setVisibility(View.VISIBLE);
                setImage(viewHolder.ImageView6, photo6_url);
            }

            if (photo7_url.equals("")) {
                viewHolder.ImageView7.setVisibility(View.INVISIBLE);
            } else {
                loadsRequested++;
                viewHolder.ImageView7.setVisibility(View.VISIBLE);
                setImage(viewHolder.ImageView7, photo7_url);
            }
            if (photo8_url.equals("")) {
                viewHolder.ImageView8.setVisibility(View.INVISIBLE);
            } else {
                loadsRequested++;
                viewHolder.ImageView8.setVisibility(View.VISIBLE);
                setImage(viewHolder.ImageView8, photo8_url);
            }

            if (photo9_url.equals("")) {
                viewHolder.ImageView9.setVisibility(View.INVISIBLE);
            } else {
                loadsRequested++;
                viewHolder.ImageView9.setVisibility(View.VISIBLE);
                setImage(viewHolder.ImageView9, photo9_url);
            }

            // Final copies are needed because Java lets the anonymous save listener capture only
            // effectively final locals.
            final String finalPhoto1_url = photo1_url, finalPhoto2_url = photo2_url, finalPhoto3_url = photo3_url, finalPhoto4_url = photo4_url,
                    finalPhoto5_url = photo5_url, finalPhoto6_url = photo6_url, finalPhoto7_url = photo7_url, finalPhoto8_url = photo8_url, finalPhoto9_url = photo9_url;
            //按每行第一张图片显示或隐藏该行
            if (viewHolder.ImageView.getVisibility() == View.VISIBLE) {
                viewHolder.mLine_new_Item.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mLine_new_Item.setVisibility(View.GONE);
            }
            if (viewHolder.ImageView4.getVisibility() == View.VISIBLE) {
                viewHolder.mLine_new_Item2.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mLine_new_Item2.setVisibility(View.GONE);
            }
            if (viewHolder.ImageView7.getVisibility() == View.VISIBLE) {
                viewHolder.mLine_new_Item3.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mLine_new_Item3.setVisibility(View.GONE);
            }
            // The listeners below capture this holder, so they act on the views of the row they
            // were attached to.
            final ViewHolder holder = viewHolder;
            // Each bind replaces the listener, so a click uses the URLs of the post currently
            // shown in the row.
            viewHolder.mText_new_bctp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saving is allowed only when the ended-load count equals the requested-load
                    // count, i.e. no picture of the list is still loading. Both counters are static
                    // and accumulate over every row and every getView call.
                    if (loadsEnded == loadsRequested) {
                        // Caching in memory lets the synchronous loads reuse bitmaps that are
                        // already decoded.
                        final DisplayImageOptions options = new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .build();
                        Utils.showToast(getActivity(), "正在保存");
                        // The loads and file writes run off the main thread.
                        new Thread() {
                            public void run() {
                                // Every slot's URL is requested in order, including the empty
                                // ones; saveIfShown then decides which results are written.
                                saveIfShown(holder.ImageView, ImageLoader.getInstance().loadImageSync(finalPhoto1_url, options));
                                saveIfShown(holder.ImageView2, ImageLoader.getInstance().loadImageSync(finalPhoto2_url, options));
                                saveIfShown(holder.ImageView3, ImageLoader.getInstance().loadImageSync(finalPhoto3_url, options));
                                saveIfShown(holder.ImageView4, ImageLoader.getInstance().loadImageSync(finalPhoto4_url, options));
                                saveIfShown(holder.ImageView5, ImageLoader.getInstance().loadImageSync(finalPhoto5_url, options));
                                saveIfShown(holder.ImageView6, ImageLoader.getInstance().loadImageSync(finalPhoto6_url, options));
                                saveIfShown(holder.ImageView7, ImageLoader.getInstance().loadImageSync(finalPhoto7_url, options));
                                saveIfShown(holder.ImageView8, ImageLoader.getInstance().loadImageSync(finalPhoto8_url, options));
                                saveIfShown(holder.ImageView9, ImageLoader.getInstance().loadImageSync(finalPhoto9_url, options));
                                // The finish toast is posted back to the UI thread because this
                                // block runs on the worker thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Utils.showToast(getActivity(), "全部保存完成");
                                    }
                                });
                            }
                        }.start();
                    } else {
                        Utils.showToast(getActivity(), "图片下载未完成，不能保存");
                    }
                }
            });

            viewHolder.mText_new_fzwm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the title exactly as displayed, with outer whitespace trimmed.
                    Utils.setCopy_Text(getActivity(), holder.mText_new_title.getText().toString().trim(), 0);
                }
            });

            // Posting delays the check until the title has been laid out. Before layout getWidth
            // returns 0, and isLongerThanThreeLines would then report true for any text that has
            // width.
            viewHolder.mText_new_title.post(new Runnable()
            {
                @Override
                public void run() {

                    boolean b = isLongerThanThreeLines(holder.mText_new_title);
                    titleCollapsed = b;
                    Log.d("TextViewActivity", "b----:" + b);
                    Log.d("TextViewActivity", "titleCollapsed----:" + titleCollapsed);
                    if (titleCollapsed) {
                        titleCollapsed = true;
                        holder.mText_new_mroe.setVisibility(View.VISIBLE);
                        holder.mText_new_mroe.setText("更多");
                        // Collapsed state: at most three lines, cut with an ellipsis at the end.
                        // The toggle's label "更多" marks this state for the click handler.
                        holder.mText_new_title.setMaxLines(3);
                        holder.mText_new_title.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                        holder.mText_new_title.requestLayout();
                    } else {
                        titleCollapsed = false;
                        // A short title hides the toggle but keeps its space, because INVISIBLE
                        // still takes room in the layout.
                        holder.mText_new_mroe.setVisibility(View.INVISIBLE);
                    }
                }
            });
            viewHolder.mText_new_mroe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips between the expanded title (no line limit, "收回") and the collapsed
                    // title (three lines with an ellipsis, "更多"), as this row's label shows.
                    if (holder.mText_new_mroe.getText().toString().equals("更多")) {
                        titleCollapsed = false;
                        holder.mText_new_mroe.setVisibility(View.VISIBLE);
                        holder.mText_new_mroe.setText("收回");
                        // Integer.MAX_VALUE lifts the line limit, so the whole title shows.
                        holder.mText_new_title.setMaxLines(Integer.MAX_VALUE);
                        holder.mText_new_title.requestLayout();
                    } else {
                        titleCollapsed = true;
                        holder.mText_new_mroe.setVisibility(View.VISIBLE);
                        holder.mText_new_mroe.setText("更多");
                        holder.mText_new_title.setMaxLines(3);
                        holder.mText_new_title.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                        holder.mText_new_title.requestLayout();
                    }
                }
            });

            // Opens the pager at a fixed index: 0 for slot 1, up to 8 for slot 9. The index
            // matches the position in picList when every earlier slot's key is present. For
            // example, if only photo1_url and photo3_url exist, picList holds two entries and slot
            // 3 passes index 2.
            viewHolder.ImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImagPagerUtil imagPagerUtil = new ImagPagerUtil(getActivity(), picList, 0);
                    imagPagerUtil.show();
                }
            });
            viewHolder.ImageView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImagPagerUtil imagPagerUtil = new ImagPagerUtil(getActivity(), picList, 1);
                    imagPagerUtil.show();
                }
            });
            viewHolder.ImageView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImagPagerUtil imagPagerUtil = new ImagPagerUtil(getActivity(), picList, 2);
                    imagPagerUtil.show();
                }
            });
            viewHolder.ImageView4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImagPagerUtil imagPagerUtil = new ImagPagerUtil(getActivity(), picList, 3);
                    imagPagerUtil.show();
                }
            });
            viewHolder.ImageView5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImagPagerUtil imagPagerUtil = new ImagPagerUtil(getActivity(), picList, 4);
                    imagPagerUtil.show();
                }
            });
            viewHolder.ImageView6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImagPagerUtil imagPagerUtil = new ImagPagerUtil(getActivity(), picList, 5);
                    imagPagerUtil.show();
                }
            });
            viewHolder.ImageView7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImagPagerUtil imagPagerUtil = new ImagPagerUtil(getActivity(), picList, 6);
                    imagPagerUtil.show();
                }
            });
            viewHolder.ImageView8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImagPagerUtil imagPagerUtil = new ImagPagerUtil(getActivity(), picList, 7);
                    imagPagerUtil.show();
                }
            });
            viewHolder.ImageView9.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImagPagerUtil imagPagerUtil = new ImagPagerUtil(getActivity(), picList, 8);
                    imagPagerUtil.show();
                }
            });
            return convertView;
        }
    }

    /**
     * Starts an asynchronous load of url into the view. Whichever of the failed, complete or
     * cancelled callbacks fires, it adds one to loadsEnded; onLoadingStarted only logs.
     */
    private void setImage(ImageView viewHolderImageView, String url) {

        ImageLoader.getInstance().displayImage(url, viewHolderImageView,
                ImageLoadOptions.getOptions2(R.drawable.walletholebg), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String mS, View mView) {
                        Log.i(TAG, "onLoadingStarted: mS " + mS + "    mView " + mView);
                    }

                    @Override
                    public void onLoadingFailed(String mS, View mView, FailReason mFailReason) {
                        Log.i(TAG, "onLoadingFailed: mS " + mS + "    mView " + mView + "   mFailReason " + mFailReason);
                        loadsEnded++;
                    }

                    @Override
                    public void onLoadingComplete(String mS, View mView, Bitmap mBitmap) {
                        Log.i(TAG, "onLoadingComplete: mS " + mS + "    mView " + mView + "   mBitmap " + mBitmap);
                        loadsEnded++;
                    }

                    @Override
                    public void onLoadingCancelled(String mS, View mView) {
                        Log.i(TAG, "onLoadingCancelled:mS " + mS + "    mView " + mView);
                        loadsEnded++;
                    }
                });
    }

    /**
     * Holds one row's views, in the order of the layout ids looked up in getView: three row
     * containers plus mLinear_img, nine picture slots and five text views.
     */
    private class ViewHolder {
        private LinearLayout mLine_new_Item, mLinear_img, mLine_new_Item2, mLine_new_Item3;
        private ImageView ImageView, ImageView2, ImageView3, ImageView4, ImageView5, ImageView6, ImageView7, ImageView8, ImageView9;
        private TextView mText_new_title, mText_new_date, mText_new_bctp, mText_new_fzwm, mText_new_mroe;
    }

    /**
     * Runs on the save thread and writes each bitmap through saveFile. A write error is printed
     * and skipped, so the remaining slots are still saved.
     */
    private void saveIfShown(final ImageView imageView, final Bitmap bitmap) {
        // Only slots visible in the row are saved, so slots with no picture are skipped even
        // though a bitmap was requested for them; so is a picture that failed to load.
        if (imageView.getVisibility() == View.VISIBLE && bitmap != null) {
            try {
                saveFile(bitmap);
            } catch (IOException mE) {
                mE.printStackTrace();
            }
        }
    }

    /**
     * 获取TextView的值，与三行TextView宽度的对比。
     *
     * @param view 传入的textView
     * @return
     */
    private boolean isLongerThanThreeLines(TextView view) {
        // Measures the whole title as one unwrapped line and compares it with three times the
        // usable width, meaning the width minus the left and right padding. For example, a 950px
        // text in a 300px-wide area gives 950 > 900, so it returns true.
        float textViewWidth = view.getPaint().measureText(view.getText().toString());
        float threeLinesWidth = (view.getWidth() - view.getPaddingRight() - view.getPaddingLeft()) * 3;
        return textViewWidth > threeLinesWidth;
    }

    /**
     * 下拉刷新
     *
     * @throws JSONException
     */
    public void sendgetNewsInforQueryThere() throws JSONException {
        Log.i(TAG, "sendgetNewsInforQueryThere: 下拉刷新");
        // The same endpoint serves both refresh and load-more; only pageNum differs between them.
        String url = UrlConstants.getNewsInforQueryThere();
        JSONObject localAjaxParams = new JSONObject();
        // The merchant and agent ids and the token are read from saved preferences on every call.
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        localAjaxParams.put("agentId", PreferencesUtils.getString(getActivity(), PreferencesUtils.AGENTID));
        // Always asks for the first page of ten entries.
        localAjaxParams.put("pageNum", "1");
        localAjaxParams.put("pageSize", "10");
        localAjaxParams.put("appType", "android");
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                Map<String, Object> mapdata = parseJsonMap(result);
                Log.i(TAG, "onResponse: " + mapdata.toString());
                // If respCode is missing, only the dialog is dismissed; onLoad does not run.
                if (mapdata.get("respCode") != null) {
                    // On respCode "000" the list is cleared, filled with the server's "list" and
                    // bound to a new adapter. Any other code leaves the current rows in place and
                    // shows "暂无数据".
                    if (mapdata.get("respCode").toString().equals("000")) {
                        mList_IT.clear();
                        List<Map<String, Object>> mapdatas = (List<Map<String, Object>>) mapdata.get("list");
                        onLoad();
                        mList_IT.addAll(mapdatas);
                        // A fresh adapter is created on every successful refresh.
                        // sendNewsInforQueryMore calls notifyDataSetChanged on this field, so it
                        // relies on a refresh having succeeded first.
                        mITAdapter = new ITAdapter();
                        homelistview.setAdapter(mITAdapter);
                    } else {
                        onLoad();
                        showToast(getActivity(),"暂无数据");
                    }
                }
                progressDialog.dismiss();
            }

            @Override
            public void onErrorResponse() {
                // On a network error the rows stay as they were. The indicators stop and the error
                // prompt from resources is shown.
                progressDialog.dismiss();
                onLoad();
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));

    }

    /**
     * 上拉加载
     *
     * @throws JSONException
     */
    public void sendNewsInforQueryMore() throws JSONException {
        // Unlike refresh, this request shows the progress dialog itself.
        progressDialog.show();
        Log.i(TAG, "sendNewsInforQuery: 上拉加载");
        String url = UrlConstants.getNewsInforQueryThere();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        localAjaxParams.put("agentId", PreferencesUtils.getString(getActivity(), PreferencesUtils.AGENTID));
        // Sends the page advanced by onLoadMore, as a number rather than a string.
        localAjaxParams.put("pageNum", page);
        localAjaxParams.put("pageSize", "10");
        localAjaxParams.put("appType", "android");
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                Map<String, Object> mapdata = parseJsonMap(result);
                Log.d(TAG, "onResponse: 加载时 ：" + mapdata.toString());
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {
                        List<Map<String, Object>> mapdatas = (List<Map<String, Object>>) mapdata.get("list");
                        // A successful response with a null or empty list leaves page advanced and
                        // shows "暂无数据". A non-"000" code, a missing code or a network error steps
                        // page back by one instead.
                        if (mapdatas != null) {
                            if (mapdatas.size() > 0) {
                                for (int i = 0; i < mapdatas.size(); i++) {
                                    // Appends in server order after the existing rows, then
                                    // notifies the adapter so the new rows are drawn.
                                    mList_IT.add(mapdatas.get(i));
                                }
                                mITAdapter.notifyDataSetChanged();
                                onLoad();
                            } else {
                                onLoad();
                                showToast(getActivity(), "暂无数据");
                            }
                        } else {
                            onLoad();
                            showToast(getActivity(), "暂无数据");
                        }
                    } else {
                        page--;
                        onLoad();
                        showToast(getActivity(), "暂无数据");
                    }
                } else {
                    page--;
                    onLoad();
                    showToast(getActivity(), "暂无数据");
                }
                progressDialog.dismiss();
            }

            @Override
            public void onErrorResponse() {
                page--;
                onLoad();
                progressDialog.dismiss();
                showToast(getActivity(),getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

    /**
     * Ends both the refresh and the load-more animation, whichever one is running, and updates the
     * header time. Every response path calls it.
     */
    private void onLoad() {
        homelistview.stopRefresh();
        homelistview.stopLoadMore();
        homelistview.setRefreshTime(getTime());
    }

    private String getTime() {
        // Formats the current time as month-day plus hour:minute with the China locale, which is
        // the label set by setRefreshTime.
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    /*
       保存图片
     */
    public void saveFile(Bitmap bm) throws IOException {
        // Files go into an "AppPicture" folder under getPath(). mkdirs creates any missing parent
        // folders too.
        String subForder = getPath() + "/AppPicture";
        File foder = new File(subForder);
        if (!foder.exists()) {
            foder.mkdirs();
        }
        // Each file name carries the current time in milliseconds, so saves made at different
        // milliseconds get separate files.
        File myCaptureFile = new File(subForder, "img"+System.currentTimeMillis()+".png");
        if (!myCaptureFile.exists()) {
            myCaptureFile.createNewFile();
        }
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        // Compresses as JPEG at quality 80. The stream is flushed and closed before the scan is
        // requested.
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        bos.flush();
        bos.close();
        //将图片插入系统图库
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(myCaptureFile);
        intent.setData(uri);
        sendBroadcast(intent);
    }
    /**
     * 将View转化为图片
     *
     * @param view
     * @return
     */
    public Bitmap convertViewToBitmap(View view) {
        // Makes a bitmap the size of the view and draws the view into it. The view must already be
        // laid out with a non-zero width and height, because createBitmap rejects a size of zero.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

}
