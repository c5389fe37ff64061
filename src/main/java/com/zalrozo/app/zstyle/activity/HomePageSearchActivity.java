/*
 * Runs a keyword search screen over four result types (courses, homework, users and
 * organizations), each with its own list, adapter and empty-state container, and only the one
 * chosen by searchType shown at a time. A search starts from the keyboard's search action, from
 * picking a type while the field holds text, from a refresh gesture, or from scrolling near the
 * end of a list. Each path calls one of the req...ByKeywords methods, which ask SanBoxService for
 * one page and append the reply in a callback. All types share one page counter, one in-flight
 * flag and one generation counter, and initSearch resets them together. A reply is kept only if no
 * reset happened since its request and its type is still selected; editing the text resets
 * everything and empties the lists without searching.
 */
package com.zalrozo.app.zstyle.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityCourseDetails;
import com.zalrozo.app.activity.ActivityHomeWorkDetail;
import com.zalrozo.app.activity.ActivityStickUserDetails;
import com.zalrozo.app.adapter.AdapterCourse1;
import com.zalrozo.app.adapter.AdapterGridHomework;
import com.zalrozo.app.adapter.AdapterSearchStickUsers;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelCourse;
import com.zalrozo.app.model.ModelStickUser;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.myview.PullRefreshListView;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.adapter.OrganAdapter;
import com.zalrozo.app.zstyle.interfaces.SimpleTextWatcher;
import com.zalrozo.app.zstyle.model.HomeworkModel;
import com.zalrozo.app.zstyle.model.OrganModel;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;
import com.zalrozo.app.zstyle.utils.TextStyleUtils;
import com.zalrozo.app.zstyle.weiget.emptypage.EmptyPageFactory;
import com.zalrozo.app.zstyle.weiget.emptypage.IVEmptyPageView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own listener for refresh, scroll, focus and item clicks, and several views
 * share these callbacks, so each handler branches on searchType or on the view id.
 */
public class HomePageSearchActivity extends ActivityFrame implements PullRefreshListView.onRefreshListener,
        AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener, View.OnFocusChangeListener,
        AdapterView.OnItemClickListener {

    /**
     * Type codes held in searchType; they choose the visible list, the request that is sent, and
     * which callback may accept its reply.
     */
    private static final int COURSE = 1;
    private static final int HOMEWORK = 2;
    private static final int USER = 3;
    private static final int ORGAN = 4;
    /**
     * These view fields are assigned nowhere in this class; onCreate calls SanBoxViewUtils.inject
     * before first using them, so any use must come after that call.
     */
    @SanBoxViewInject(R.id.rlv_user)
    private PullRefreshListView frlv_user;

    @SanBoxViewInject(R.id.rlv_course)
    private PullRefreshListView frlv_course;

    @SanBoxViewInject(R.id.srl_homework)
    private SwipeRefreshLayout srl_homework;
    @SanBoxViewInject(R.id.rlv_organ)
    private PullRefreshListView rlv_organ;
    @SanBoxViewInject(R.id.gv_homework)
    private GridView gv_homework;
    @SanBoxViewInject(R.id.et_search)
    private EditText et_search;
    @SanBoxViewInject(R.id.tv_course)
    private TextView tv_course;
    @SanBoxViewInject(R.id.ll_empty_course)
    private LinearLayout ll_empty_course;
    @SanBoxViewInject(R.id.ll_choose)
    private LinearLayout ll_choose;
    @SanBoxViewInject(R.id.tv_user)
    private TextView tv_user;
    @SanBoxViewInject(R.id.ll_empty_user)
    private LinearLayout ll_empty_user;
    @SanBoxViewInject(R.id.tv_chu)
    private TextView tv_chu;
    @SanBoxViewInject(R.id.ll_empty_homework)
    private LinearLayout ll_empty_homework;
    @SanBoxViewInject(R.id.tv_organ)
    private TextView tv_organ;
    @SanBoxViewInject(R.id.tv_homework)
    private TextView tv_homework;
    @SanBoxViewInject(R.id.ll_empty_organ)
    private LinearLayout ll_empty_organ;
    @SanBoxViewInject(R.id.iv_arrow)
    private ImageView iv_arrow;
    private OrganAdapter organAdapter;
    private AdapterCourse1 courseAdapter;
    private AdapterSearchStickUsers searchStickUsersAdapter;
    private AdapterGridHomework gridHomeworkAdapter;
    /**
     * Selected result type; it starts at COURSE, which matches initEmpty hiding every empty
     * container except the course one.
     */
    private int searchType = COURSE;
    /**
     * Raw lists created in initAdapter and handed to the adapters there; the code changes them in
     * place and then calls notifyDataSetChanged on the matching adapter.
     */
    private List listCourse, listHomework, listUser, listOrgan;
    /**
     * True while more pages may exist for that type. Java starts these at false, so those requests
     * do nothing until initSearch has run; any edit of the search text runs it.
     */
    private boolean isNeedHomeworkLoad, isNeedCourseLoad, isNeedUserLoad;
    private IVEmptyPageView ivEmptyPageViewHomework;
    private IVEmptyPageView ivEmptyPageViewCourse;
    private IVEmptyPageView ivEmptyPageViewUser;
    private IVEmptyPageView ivEmptyPageViewOrgan;
    /**
     * Next page number to request, shared by all four types. It is reset to 0 by initSearch and
     * advanced by a callback only when a page brings at least one row.
     */
    private int pageIndex = 0;
    /**
     * Rows asked for per request; the near-end checks in Scroll and onScroll use "size > 9", which
     * means at least one full page is already loaded.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * Set while a request is out and cleared in its callback; the scroll handlers check it so that
     * scrolling does not fire a second load for the same page.
     */
    private boolean isOnLoad = false;
    /**
     * Advanced by initSearch, so that replies to searches made before it are dropped.
     */
    private int searchGeneration = 0;
    /**
     * Unlike the other three load flags this one starts true, so an organization request can go
     * out before initSearch has ever run.
     */
    private boolean isNeedOrganLoad = true;

    /**
     * Reused for the JSON round trip that turns organization results into OrganModel objects.
     */
    private Gson gson = new Gson();

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_homepage_searh );
        // Injection has to come before every line below, because they all read injected view
        // fields.
        SanBoxViewUtils.inject( this );
        // Creates the four lists and adapters that the setAdapter calls a few lines down attach.
        initAdapter();
        et_search.setOnFocusChangeListener( this );
        frlv_user.setOnRefreshListener( this );
        frlv_course.setOnRefreshListener( this );
        rlv_organ.setOnRefreshListener( this );
        // The homework grid reports scrolling through onScroll and onScrollStateChanged. Scroll
        // and ScrollStateChanged instead come from the PullRefreshListView listener interface that
        // the pull lists were given above.
        gv_homework.setOnScrollListener( this );
        srl_homework.setOnRefreshListener( this );
        frlv_course.setOnItemClickListener( this );
        frlv_user.setOnItemClickListener( this );
        gv_homework.setOnItemClickListener( this );
        // Every edit goes through mTextWatcher, which resets all paging state before any search is
        // made for the new text.
        et_search.addTextChangedListener( new mTextWatcher() );
        frlv_course.setAdapter( courseAdapter );
        frlv_user.setAdapter( searchStickUsersAdapter );
        gv_homework.setAdapter( gridHomeworkAdapter );
        rlv_organ.setAdapter( organAdapter );
        initEmpty();
        // Resizes the window around the keyboard and asks for the keyboard to show when the screen
        // opens, so typing can start at once.
        getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE );
        et_search.setOnEditorActionListener( new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction( TextView v, int actionId, KeyEvent event ) {
                // Returning true consumes the search action; for any other action false is
                // returned and the default handling runs.
                boolean xunFlag = false;
                if( actionId == EditorInfo.IME_ACTION_SEARCH ) {
                    InputMethodManager imm = ( InputMethodManager ) et_search.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE );
                    // The keyboard is hidden before anything else, including when the field is
                    // empty and only the message is shown.
                    imm.hideSoftInputFromWindow( HomePageSearchActivity.this.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS );
                    xunFlag = true;
                    // No initSearch here: the request uses the current pageIndex and appends to
                    // the current list, relying on the text watcher to have reset state when the
                    // text last changed.
                    if( !et_search.getText().toString().equals( "" ) ) {
                        switch( searchType ) {
                        case COURSE:
                            reqCourseListByKeywords( et_search.getText().toString() );
                            break;
                        case HOMEWORK:
                            reqHomeworkListByKeywords( et_search.getText().toString() );
                            break;
                        case USER:
                            reqUserListByKeywords( et_search.getText().toString() );
                            // The user type also fires an organization request, but the
                            // organization callback only takes its reply while searchType is
                            // ORGAN, so here the list and pageIndex stay unchanged.
                            reqOrganListByKeywords( et_search.getText().toString() );
                            break;
                        case ORGAN:
                            reqOrganListByKeywords( et_search.getText().toString() );
                            break;
                        default:
                            break;
                        }
                    } else {
                        showMsg( "请输入关键词!" );
                    }
                }
                return xunFlag;
            }
        } );
    }

    @Override
    protected void onResume() {
        // Page timing for analytics: the start here and the end in onPause use the same page name,
        // so each resume is paired with one pause.
        MobclickAgent.onPageStart( "搜索" );
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd( "搜索" );
        super.onPause();
    }

    @SanBoxOnClick( R.id.ll_chu )
    public void ll_chu( View v ) {
        // Toggles the type-choice panel, and the arrow image shows whether it is open or closed.
        if( ll_choose.getVisibility() == View.VISIBLE ) {
            ll_choose.setVisibility( View.GONE );
            iv_arrow.setBackgroundResource( R.drawable.view_icon_sanjiaoxing );
        } else {
            ll_choose.setVisibility( View.VISIBLE );
            iv_arrow.setBackgroundResource( R.drawable.view_icon_sanjiaoxing_xuanzhong );
            // Recolors the type labels each time the panel opens, so the current type is shown
            // highlighted.
            lightText();
        }

    }

    @SanBoxOnClick( R.id.tv_cencle )
    public void tv_cencle( View v ) {
        finish();
    }

    @SanBoxOnClick( R.id.tv_course )
    public void tv_course( View v ) {
        // Records an analytics event for choosing this type, sent even when the type is already
        // selected.
        TCAgent.onEvent( this, "搜索-教程" );
        // Picking the type that is already selected changes nothing: it neither resets nor
        // searches again.
        if( searchType != COURSE ) {
            searchType = COURSE;
            lightText();
            tv_chu.setText( R.string.course );
            ll_choose.setVisibility( View.GONE );
            frlv_course.setVisibility( View.VISIBLE );
            srl_homework.setVisibility( View.GONE );
            frlv_user.setVisibility( View.GONE );
            rlv_organ.setVisibility( View.GONE );
            iv_arrow.setBackgroundResource( R.drawable.view_icon_sanjiaoxing );
            ll_empty_homework.setVisibility( View.GONE );
            ll_empty_user.setVisibility( View.GONE );
            ll_empty_organ.setVisibility( View.GONE );
            // Binding the empty view lets AdapterView show ll_empty_course while the course
            // adapter is empty and this list is on screen.
            frlv_course.setEmptyView( ll_empty_course );
            // Only a non-blank query triggers the reset and a new request, which starts at page 0
            // because initSearch just cleared pageIndex; with blank text nothing is requested.
            if( !TextUtils.isEmpty( et_search.getText().toString().trim() ) ) {
                initSearch();
                reqCourseListByKeywords( et_search.getText().toString() );
            }
        }
    }

    @SanBoxOnClick( R.id.tv_homework )
    public void tv_homework( View v ) {
        TCAgent.onEvent( this, "搜索-作品" );
        // Same steps as tv_course, with the swipe layout around the grid as the visible container
        // and ll_empty_homework as the grid's empty view.
        if( searchType != HOMEWORK ) {
            searchType = HOMEWORK;
            lightText();
            tv_chu.setText( R.string.homework );
            ll_choose.setVisibility( View.GONE );
            frlv_course.setVisibility( View.GONE );
            srl_homework.setVisibility( View.VISIBLE );
            frlv_user.setVisibility( View.GONE );
            rlv_organ.setVisibility( View.GONE );
            iv_arrow.setBackgroundResource( R.drawable.view_icon_sanjiaoxing );
            ll_empty_course.setVisibility( View.GONE );
            ll_empty_user.setVisibility( View.GONE );
            ll_empty_organ.setVisibility( View.GONE );
            gv_homework.setEmptyView( ll_empty_homework );
            if( !TextUtils.isEmpty( et_search.getText().toString().trim() ) ) {
                initSearch();
                reqHomeworkListByKeywords( et_search.getText().toString() );
            }
        }
    }

    @SanBoxOnClick( R.id.tv_user )
    public void tv_user( View v ) {
        TCAgent.onEvent( this, "搜索-用户" );
        // Same steps as tv_course for users; note that only the user request is sent here, not the
        // extra organization request the keyboard search action makes.
        if( searchType != USER ) {
            searchType = USER;
            lightText();
            tv_chu.setText( R.string.user );
            ll_choose.setVisibility( View.GONE );
            frlv_course.setVisibility( View.GONE );
            srl_homework.setVisibility( View.GONE );
            frlv_user.setVisibility( View.VISIBLE );
            rlv_organ.setVisibility( View.GONE );
            iv_arrow.setBackgroundResource( R.drawable.view_icon_sanjiaoxing );
            ll_empty_course.setVisibility( View.GONE );
            ll_empty_homework.setVisibility( View.GONE );
            ll_empty_organ.setVisibility( View.GONE );
            frlv_user.setEmptyView( ll_empty_user );
            if( !TextUtils.isEmpty( et_search.getText().toString().trim() ) ) {
                initSearch();
                reqUserListByKeywords( et_search.getText().toString() );
            }
        }
    }

    @SanBoxOnClick( R.id.tv_organ )
    public void tv_organ( View v ) {
        TCAgent.onEvent( this, "搜索-机构" );
        // Same steps as tv_course for organizations, with rlv_organ shown and ll_empty_organ bound
        // as its empty view.
        if( searchType != ORGAN ) {
            searchType = ORGAN;
            lightText();
            tv_chu.setText( "机构" );
            ll_choose.setVisibility( View.GONE );
            frlv_course.setVisibility( View.GONE );
            srl_homework.setVisibility( View.GONE );
            frlv_user.setVisibility( View.GONE );
            rlv_organ.setVisibility( View.VISIBLE );
            iv_arrow.setBackgroundResource( R.drawable.view_icon_sanjiaoxing );
            ll_empty_course.setVisibility( View.GONE );
            ll_empty_homework.setVisibility( View.GONE );
            ll_empty_user.setVisibility( View.GONE );
            rlv_organ.setEmptyView( ll_empty_organ );
            if( !TextUtils.isEmpty( et_search.getText().toString().trim() ) ) {
                initSearch();
                reqOrganListByKeywords( et_search.getText().toString() );
            }
        }
    }

    /**
     * Asks for page pageIndex of organizations matching keywords, PAGE_SIZE rows, with the other
     * filters passed as an empty string and two nulls. Nothing is sent once an earlier page came
     * back empty, until initSearch sets isNeedOrganLoad again.
     */
    private void reqOrganListByKeywords( String keywords ) {
        if( isNeedOrganLoad ) {
            isOnLoad = true;
            // Captured here so the callback can compare it with searchGeneration when the reply
            // comes back.
            final int generation = searchGeneration;
            SanBoxService SBService = SanBoxService.getInstance();
            SBService.reqOrganListWithFilter( HomePageSearchActivity.this,
                    keywords,
                    "",
                    null,
                    null,
                    pageIndex,
                    PAGE_SIZE,
                    new RequestCallback() {
                        @Override
                        public void complete( WsResult ret ) {
                            // A reply to a search made before the last reset is dropped.
                            if( generation != searchGeneration ) {
                                rlv_organ.onRefreshComplete();
                                isOnLoad = false;
                                return;
                            }
                            // The reply is used only on success and while ORGAN is still selected;
                            // in every other case only the refresh indicator and isOnLoad are
                            // reset at the end.
                            if( ret.isSucess() && searchType == ORGAN ) {
                                // Serializes the generic results back to JSON and parses them as a
                                // typed OrganModel list.
                                List<OrganModel> organModels = gson.fromJson( gson.toJson( ret.getResults() ),
                                        new TypeToken<List<OrganModel>>() {
                                        }.getType() );
                                // When the field became blank while the request was out, the page
                                // is dropped and the list emptied instead of appended to.
                                if( TextUtils.isEmpty( et_search.getText().toString().trim() ) ) {
                                    listOrgan.clear();
                                    organAdapter.notifyDataSetChanged();
                                    rlv_organ.onRefreshComplete();
                                    isOnLoad = false;
                                    return;
                                }

                                // Example: a first reply of 10 organizations moves pageIndex from
                                // 0 to 1, so the next near-end scroll asks for page 1; a later
                                // reply of 0 rows clears isNeedOrganLoad, and further calls send
                                // nothing.
                                if( organModels.size() != 0 ) {
                                    pageIndex++;
                                } else {
                                    isNeedOrganLoad = false;
                                }
                                listOrgan.addAll( organModels );
                                // The list view is hidden while it holds no rows and shown again
                                // once rows arrive.
                                if( listOrgan.size() == 0 ) {
                                    rlv_organ.setVisibility( View.GONE );
                                } else {
                                    rlv_organ.setVisibility( View.VISIBLE );
                                }
                                organAdapter.notifyDataSetChanged();
                            }
                            rlv_organ.onRefreshComplete();
                            isOnLoad = false;
                        }
                    } );
            // Runs right after the request is issued, not inside the callback, so the empty-page
            // content is set to show whatever the reply turns out to be.
            ivEmptyPageViewOrgan.showView();
        }
    }

    /**
     * Same paging rules as reqOrganListByKeywords, for homework, with isNeedHomeworkLoad as the
     * guard and the swipe layout's indicator as the refresh state.
     */
    private void reqHomeworkListByKeywords( String keywords ) {
        if( isNeedHomeworkLoad ) {
            isOnLoad = true;
            final int generation = searchGeneration;
            SanBoxService SBService = SanBoxService.getInstance();
            SBService.reqHomeworkListByKeywords( HomePageSearchActivity.this,
                    keywords,
                    pageIndex,
                    PAGE_SIZE,
                    new RequestCallback() {
                        @Override
                        public void complete( WsResult ret ) {
                            // A reply to a search made before the last reset is dropped.
                            if( generation != searchGeneration ) {
                                srl_homework.setRefreshing( false );
                                isOnLoad = false;
                                return;
                            }
                            if( ret.isSucess() && searchType == HOMEWORK ) {
                                // Utils.wsConvertResults turns the reply into HomeworkModel
                                // objects, where organizations and users use a Gson round trip
                                // instead.
                                List<HomeworkModel> homeworks = Utils.wsConvertResults(
                                        ret,
                                        HomeworkModel.class );
                                if( TextUtils.isEmpty( et_search.getText().toString().trim() ) ) {
                                    listHomework.clear();
                                    gridHomeworkAdapter.notifyDataSetChanged();
                                    return;
                                }
                                // Rows are appended before the page check, so a reply of 0 rows
                                // leaves the list as it is and only stops further loading.
                                listHomework.addAll( homeworks );
                                if( homeworks.size() != 0 ) {
                                    pageIndex++;
                                } else {
                                    isNeedHomeworkLoad = false;
                                }
                                // Hides the swipe layout around the grid, not the grid itself,
                                // when no homework has been loaded.
                                if( listHomework.size() == 0 ) {
                                    srl_homework.setVisibility( View.GONE );
                                } else {
                                    srl_homework.setVisibility( View.VISIBLE );
                                }
                                srl_homework.setRefreshing( false );
                                gridHomeworkAdapter.notifyDataSetChanged();
                            }
                            srl_homework.setRefreshing( false );
                            isOnLoad = false;
                        }
                    } );
            ivEmptyPageViewHomework.showView();
        }

    }

    /**
     * Same paging rules as reqOrganListByKeywords, for courses, with isNeedCourseLoad as the guard
     * and frlv_course's refresh state.
     */
    private void reqCourseListByKeywords( String keywords ) {
        if( isNeedCourseLoad ) {
            isOnLoad = true;
            final int generation = searchGeneration;
            SanBoxService SBService = SanBoxService.getInstance();
            SBService.reqCourseListByKeywords( HomePageSearchActivity.this,
                    keywords,
                    pageIndex,
                    PAGE_SIZE,
                    new RequestCallback() {
                        @Override
                        public void complete( WsResult ret ) {
                            // A reply to a search made before the last reset is dropped.
                            if( generation != searchGeneration ) {
                                frlv_course.onRefreshComplete();
                                isOnLoad = false;
                                return;
                            }
                            if( ret.isSucess() && searchType == COURSE ) {
                                List<ModelCourse> courses = Utils.wsConvertResults( ret, ModelCourse.class );
                                // A field emptied while the request was out drops the page and
                                // empties the course list.
                                if( TextUtils.isEmpty( et_search.getText().toString().trim() ) ) {
                                    listCourse.clear();
                                    courseAdapter.notifyDataSetChanged();
                                    return;
                                }

                                listCourse.addAll( courses );
                                if( courses.size() != 0 ) {
                                    pageIndex++;
                                } else {
                                    isNeedCourseLoad = false;
                                }
                                if( listCourse.size() == 0 ) {
                                    frlv_course.setVisibility( View.GONE );
                                } else {
                                    frlv_course.setVisibility( View.VISIBLE );
                                }
                                courseAdapter.notifyDataSetChanged();
                            }
                            frlv_course.onRefreshComplete();
                            isOnLoad = false;
                        }
                    } );
            ivEmptyPageViewCourse.showView();
        }

    }

    /**
     * Same paging rules as reqOrganListByKeywords, for users, with isNeedUserLoad as the guard and
     * frlv_user's refresh state.
     */
    private void reqUserListByKeywords( String keywords ) {
        if( isNeedUserLoad ) {
            isOnLoad = true;
            final int generation = searchGeneration;
            SanBoxService SBService = SanBoxService.getInstance();
            SBService.reqQueryUsers( HomePageSearchActivity.this,
                    keywords,
                    pageIndex,
                    PAGE_SIZE,
                    new RequestCallback() {
                        @Override
                        public void complete( WsResult ret ) {
                            // A reply to a search made before the last reset is dropped.
                            if( generation != searchGeneration ) {
                                frlv_user.onRefreshComplete();
                                isOnLoad = false;
                                return;
                            }
                            if( ret.isSucess() && searchType == USER ) {

                                // A local Gson is made here instead of reusing the gson field; the
                                // conversion is the same JSON round trip used for organizations.
                                Gson gson = new Gson();
                                List<ModelStickUser> users = gson.fromJson( gson.toJson( ret.getResults() ),
                                        new TypeToken<List<ModelStickUser>>() {
                                        }.getType() );
                                // A field emptied while the request was out drops the page and
                                // empties the user list.
                                if( TextUtils.isEmpty( et_search.getText().toString().trim() ) ) {
                                    listUser.clear();
                                    searchStickUsersAdapter.notifyDataSetChanged();
                                    return;
                                }
                                listUser.addAll( users );
                                if( users.size() != 0 ) {
                                    pageIndex++;
                                } else {
                                    isNeedUserLoad = false;
                                }
                                if( listUser.size() == 0 ) {
                                    frlv_user.setVisibility( View.GONE );
                                } else {
                                    frlv_user.setVisibility( View.VISIBLE );
                                }
                                searchStickUsersAdapter.notifyDataSetChanged();
                            }
                            frlv_user.onRefreshComplete();
                            isOnLoad = false;
                        }
                    } );
            ivEmptyPageViewUser.showView();
        }
    }

    /**
     * Gives the selected type's label the highlight color and the other three grey. An unknown
     * searchType changes nothing.
     */
    private void lightText() {
        switch( searchType ) {
        case COURSE:
            tv_course.setTextColor( 0xffa4d323 );
            tv_homework.setTextColor( 0xff999999 );
            tv_user.setTextColor( 0xff999999 );
            tv_organ.setTextColor( 0xff999999 );
            break;
        case HOMEWORK:
            tv_course.setTextColor( 0xff999999 );
            tv_homework.setTextColor( 0xffa4d323 );
            tv_user.setTextColor( 0xff999999 );
            tv_organ.setTextColor( 0xff999999 );
            break;
        case USER:
            tv_course.setTextColor( 0xff999999 );
            tv_homework.setTextColor( 0xff999999 );
            tv_user.setTextColor( 0xffa4d323 );
            tv_organ.setTextColor( 0xff999999 );
            break;
        case ORGAN:
            tv_course.setTextColor( 0xff999999 );
            tv_homework.setTextColor( 0xff999999 );
            tv_user.setTextColor( 0xff999999 );
            tv_organ.setTextColor( 0xffa4d323 );
            break;

        default:
            break;
        }

    }

    private void initAdapter() {
        listUser = new ArrayList();
        listCourse = new ArrayList();
        listHomework = new ArrayList();
        listOrgan = new ArrayList();
        // Screen width in pixels, passed only to the homework grid adapter.
        int width = getWindowManager().getDefaultDisplay().getWidth();
        courseAdapter = new AdapterCourse1( HomePageSearchActivity.this, listCourse, false );
        organAdapter = new OrganAdapter( HomePageSearchActivity.this, listOrgan );
        searchStickUsersAdapter = new AdapterSearchStickUsers( HomePageSearchActivity.this, listUser );
        // The grid adapter also gets the screen width; the other three adapters get only the
        // context and their list.
        gridHomeworkAdapter = new AdapterGridHomework( HomePageSearchActivity.this, listHomework, width );
    }

    /**
     * Resets every type at once: all load flags go back to true, all lists are emptied and paging
     * returns to page 0; replies still on their way are dropped. Callers must notify the adapters
     * afterwards for the views to update.
     */
    private void initSearch() {
        isNeedHomeworkLoad = true;
        isNeedUserLoad = true;
        isNeedCourseLoad = true;
        isNeedOrganLoad = true;
        listUser.clear();
        listCourse.clear();
        listOrgan.clear();
        listHomework.clear();
        pageIndex = 0;
        searchGeneration++;
    }

    /**
     * Always resets first, so a refresh throws away loaded pages and restarts the selected type at
     * page 0.
     */
    @Override
    public void onRefresh() {
        initSearch();
        // With a blank query nothing is requested; the adapter is notified so the emptied list
        // redraws, and the type's refresh indicator is stopped directly, since no callback will
        // stop it.
        if( TextUtils.isEmpty( et_search.getText().toString().trim() ) ) {
            switch( searchType ) {
            case COURSE:
                courseAdapter.notifyDataSetChanged();
                frlv_course.onRefreshComplete();
                break;
            case ORGAN:
                organAdapter.notifyDataSetChanged();
                rlv_organ.onRefreshComplete();
                break;
            case HOMEWORK:
                gridHomeworkAdapter.notifyDataSetChanged();
                srl_homework.setRefreshing( false );
                break;
            case USER:
                searchStickUsersAdapter.notifyDataSetChanged();
                frlv_user.onRefreshComplete();
                break;
            default:
                break;
            }
        } else {
            // A non-blank query requests page 0 of the selected type; the callback of that request
            // ends the refresh indicator.
            if( searchType == COURSE ) {
                reqCourseListByKeywords( et_search.getText().toString() );
            } else if( searchType == HOMEWORK ) {
                reqHomeworkListByKeywords( et_search.getText().toString() );
            } else if( searchType == USER ) {
                reqUserListByKeywords( et_search.getText().toString() );
            } else if( searchType == ORGAN ) {
                reqOrganListByKeywords( et_search.getText().toString() );
            }
        }

    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void ScrollStateChanged( AbsListView view, int scrollState ) {
        // When scrolling stops, the type panel is closed if it is open, and the arrow is reset to
        // match.
        if( scrollState == SCROLL_STATE_IDLE ) {
            if( ll_choose.getVisibility() == View.VISIBLE ) {
                ll_choose.setVisibility( View.GONE );
                iv_arrow.setBackgroundResource( R.drawable.view_icon_sanjiaoxing );
            }
        }
    }

    /**
     * Loads the next page when the selected pull list nears its end. Example: with 10 courses
     * loaded, 10 > 9 holds and the limit is 10 - 3 = 7, so a last visible position of 8 sends the
     * request for pageIndex, provided no load is already running.
     */
    @Override
    public void Scroll( AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount ) {
        //当要listview要滑倒最后一个的时候
        if( searchType == COURSE && listCourse.size() > 9 &&
                frlv_course.getLastVisiblePosition() > listCourse.size() - 3 && !isOnLoad ) {
            // A blank query returns here, which also skips the user and organization checks below;
            // they could not match anyway, because searchType is COURSE in this branch.
            if( TextUtils.isEmpty( et_search.getText().toString().trim() ) ) {
                return;
            }
            reqCourseListByKeywords( et_search.getText().toString() );
        }
        if( searchType == USER && listUser.size() > 9 && frlv_user.getLastVisiblePosition() > listUser.size() - 3 &&
                !isOnLoad ) {
            if( TextUtils.isEmpty( et_search.getText().toString().trim() ) ) {
                return;
            }
            reqUserListByKeywords( et_search.getText().toString() );
        }
        if( searchType == ORGAN && listOrgan.size() > 9 && rlv_organ.getLastVisiblePosition() > listOrgan.size() - 3
                && !isOnLoad ) {
            // The organization branch tests for a non-blank query instead of returning early, with
            // the same effect.
            if( !TextUtils.isEmpty( et_search.getText().toString().trim() ) ) {
                reqOrganListByKeywords( et_search.getText().toString() );
            }
        }
    }

    @Override
    public void onScroll( AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount ) {
        // Unlike Scroll it checks no searchType; the same near-end rule (more than 9 rows, last
        // visible position past size minus 3, no load running) is measured on the grid.
        if( listHomework.size() > 9 && gv_homework.getLastVisiblePosition() > listHomework.size() - 3 && !isOnLoad ) {
            if( !TextUtils.isEmpty( et_search.getText().toString().trim() ) ) {
                reqHomeworkListByKeywords( et_search.getText().toString() );
            }
        }
    }

    @Override
    public void onScrollStateChanged( AbsListView view, int scrollState ) {
        // Same panel-closing rule as ScrollStateChanged, applied to the homework grid.
        if( scrollState == SCROLL_STATE_IDLE ) {
            if( ll_choose.getVisibility() == View.VISIBLE ) {
                ll_choose.setVisibility( View.GONE );
                iv_arrow.setBackgroundResource( R.drawable.view_icon_sanjiaoxing );
            }
        }
    }

    @Override
    public void onFocusChange( View v, boolean hasFocus ) {
        if( v.getId() == R.id.et_search ) {
            // When the search field loses focus, showSoftInput is called first and
            // hideSoftInputFromWindow last, so the keyboard ends up hidden.
            if( !hasFocus ) {
                // 隐藏输入法
                InputMethodManager imm = ( InputMethodManager ) getSystemService(
                        INPUT_METHOD_SERVICE );
                imm.showSoftInput( v, InputMethodManager.SHOW_FORCED );
                imm.hideSoftInputFromWindow( v.getWindowToken(), 0 );
            }
        }
    }

    /**
     * Opens the detail screen for the tapped row, passing its id as an extra. Organization rows
     * have no branch, and rlv_organ is not given this listener in onCreate.
     */
    @Override
    public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
        //教程详情
        if( searchType == COURSE ) {
            Intent intent = new Intent( HomePageSearchActivity.this, ActivityCourseDetails.class );
            // The pull lists are read at position - 1, so tapping position 1 opens
            // listCourse.get(0); the grid below uses its position as it is.
            intent.putExtra( "courseId", ( ( ModelCourse ) listCourse.get( position - 1 ) ).getId() );
            startActivity( intent );
        }
        //作品详情
        else if( searchType == HOMEWORK ) {
            Intent intent = new Intent( HomePageSearchActivity.this, ActivityHomeWorkDetail.class );
            intent.putExtra( "homeworkId", ( ( HomeworkModel ) listHomework.get( position ) ).getId() );
            startActivity( intent );
        }
        //用户详情
        else if( searchType == USER ) {
            Intent intent = new Intent( HomePageSearchActivity.this, ActivityStickUserDetails.class );
            intent.putExtra( "uid", ( ( ModelStickUser ) listUser.get( position - 1 ) ).getId() );
            startActivity( intent );
        }
    }

    /**
     * Creates the empty-page content for each of the four containers and binds each container as
     * its list's empty view.
     */
    private void initEmpty() {
        ivEmptyPageViewHomework = initEmptyView( ll_empty_homework );
        ivEmptyPageViewCourse = initEmptyView( ll_empty_course );
        ivEmptyPageViewUser = initEmptyView( ll_empty_user );
        ivEmptyPageViewOrgan = initEmptyView( ll_empty_organ );
        gv_homework.setEmptyView( ll_empty_homework );
        frlv_course.setEmptyView( ll_empty_course );
        frlv_user.setEmptyView( ll_empty_user );
        rlv_organ.setEmptyView( ll_empty_organ );
        // The course container is left as it is because COURSE is the starting type; the other
        // three start hidden.
        ll_empty_user.setVisibility( View.GONE );
        ll_empty_homework.setVisibility( View.GONE );
        ll_empty_organ.setVisibility( View.GONE );
    }

    /**
     * Builds one empty-page view, hidden at first, with a 105 by 102 image and a two-line message
     * whose second line is set in grey at size 14, then attaches it inside viewGroup.
     */
    private IVEmptyPageView initEmptyView( ViewGroup viewGroup ) {
        EmptyPageFactory emptyPageFactory = EmptyPageFactory.getInstance();
        final IVEmptyPageView ivEmptyPageViewCourse = ( IVEmptyPageView ) emptyPageFactory.getEmptyPageView(
                EmptyPageFactory.PageType.IVEmptyPage,
                getApplicationContext() );
        ivEmptyPageViewCourse.hideView();
        ivEmptyPageViewCourse.setBackground( R.drawable.view_icon_amze_105x102 );
        ivEmptyPageViewCourse.setImageSize( 105, 102 );
        String str = "啊哦找不到您要的搜索内容\n换个关键词试试吧";
        ivEmptyPageViewCourse.setText( str );
        TextView textView = ivEmptyPageViewCourse.getEmptyTView();
        TextStyleUtils textStyleUtils = TextStyleUtils.getInstance();
        textStyleUtils.init( textView );
        // The span covers the second line only: the first line holds 12 characters and the newline
        // sits at index 12, so start is 13 and end is the length, 21.
        int start = str.indexOf( "换" );
        int end = str.length();
        textStyleUtils.addForeColorSpan( 0xff999999, start, end );
        textStyleUtils.addFontSpan( 14, start, end );
        // Attaches the built view inside the given container, so showing or hiding that container
        // through the empty-view binding also shows or hides the message.
        ivEmptyPageViewCourse.addRootView( viewGroup );
        return ivEmptyPageViewCourse;
    }

    /**
     * Runs on every change to the search text: it resets paging and all lists but sends no
     * request. Searching waits for the keyboard action, a type change, a refresh or a scroll.
     */
    class mTextWatcher extends SimpleTextWatcher {

        @Override
        public void afterTextChanged( Editable s ) {
            initSearch();
            // All four adapters are notified, because initSearch has just emptied every list and
            // each list has to redraw as empty.
            courseAdapter.notifyDataSetChanged();
            gridHomeworkAdapter.notifyDataSetChanged();
            searchStickUsersAdapter.notifyDataSetChanged();
            organAdapter.notifyDataSetChanged();
            // An empty container whose list is hidden is hidden too, so only the visible type's
            // empty state can show after the reset.
            if( frlv_user.getVisibility() == View.GONE ) {
                ll_empty_user.setVisibility( View.GONE );
            }
            if( frlv_course.getVisibility() == View.GONE ) {
                ll_empty_course.setVisibility( View.GONE );
            }
            if( gv_homework.getVisibility() == View.GONE ) {
                ll_empty_homework.setVisibility( View.GONE );
            }
            if( rlv_organ.getVisibility() == View.GONE ) {
                ll_empty_organ.setVisibility( View.GONE );
            }
            if( TextUtils.isEmpty( s.toString().trim() ) ) {
                return;
            }
        }
    }
}
