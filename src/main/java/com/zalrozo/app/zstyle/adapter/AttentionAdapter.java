/*
 * Binds each followed-user activity item (a published course, a published homework, or a daily
 * sign-in) into a list row, and handles the taps made on that row. getView recycles an
 * AttentionHold per row and sets hold.data to the row's UserDyncModel, then fills the header, the
 * operator row, the picture grid and up to two comment previews. The holder's click handlers read
 * hold.data to open detail screens or to send like and follow requests through SanBoxService. Each
 * request callback updates the model and changes the icon only while the holder still shows that
 * model. The type code string (101, 201-203 or 301-303) selects the branch in every one of these
 * paths.
 */
package com.zalrozo.app.zstyle.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrozo.app.R;
import com.zalrozo.app.activity.ActivityComment;
import com.zalrozo.app.activity.ActivityCourseDetails;
import com.zalrozo.app.activity.ActivityHomeWorkDetail;
import com.zalrozo.app.activity.ActivityStickUserDetails;
import com.zalrozo.app.fragment.FragmentGridHomeWorks;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.activity.CollarGoldActivity;
import com.zalrozo.app.zstyle.model.CommentModel;
import com.zalrozo.app.zstyle.model.SanBoxDict;
import com.zalrozo.app.zstyle.model.SanBoxHold;
import com.zalrozo.app.zstyle.model.StepModel;
import com.zalrozo.app.zstyle.model.UserDyncModel;
import com.zalrozo.app.zstyle.service.SanBoxService;
import com.zalrozo.app.zstyle.utils.DictUtils;
import com.zalrozo.app.zstyle.utils.SanBoxOnClick;
import com.zalrozo.app.zstyle.utils.SanBoxViewInject;
import com.zalrozo.app.zstyle.utils.SanBoxViewUtils;
import com.zalrozo.app.zstyle.utils.SharedPreferenceUtils;
import com.zalrozo.app.zstyle.utils.TextStyleUtils;

import java.util.Iterator;
import java.util.List;

import org.apache.http.util.TextUtils;

/**
 * List adapter whose items are UserDyncModel objects. The constructor computes the grid width and
 * loads the dictionary once, and getView reads both for every row.
 */
public class AttentionAdapter  extends SanBoxAdapter {
	
	/**
	 * Display width minus 20dp, converted to pixels. initLattice9 divides it by 9 to size the
	 * picture grid.
	 */
	private int width;		// 屏幕宽度减去左右边距
	/**
	 * Dictionary entries used to map an item's expert type value to the label text shown in the
	 * expert tag.
	 */
	private List<SanBoxDict> dicts_102;
	public AttentionAdapter(Activity activity, List list) {
		super(activity, list);
		// Loaded once per adapter instead of once per row, because getView scans it on every bind
		// of an expert user.
		dicts_102 = DictUtils.getInstance().initDict_102(activity);
		WindowManager wm = activity.getWindowManager();
		// getDefaultDisplay().getWidth() gives the full screen width in pixels. Subtracting
		// dip2px(20) takes off 10dp of margin on each side.
		width = wm.getDefaultDisplay().getWidth() -Utils.dip2px(activity,20);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final UserDyncModel userDync = (UserDyncModel)mList.get(position);
		AttentionHold hold = null;
		// A new row is inflated once, its fields are injected by id annotation, and the holder is
		// stored as the tag. Later binds only fetch the tag.
		if(convertView == null){
			hold = new AttentionHold();
			convertView = View.inflate(activity, R.layout.item_attention, null);
			SanBoxViewUtils.inject(hold, convertView);
			convertView.setTag(hold);
		}else {
			hold = (AttentionHold) convertView.getTag();
		}
		// Click handlers and network callbacks read this field. Overwriting it here on recycle is
		// what lets the callbacks detect that the row now shows a different item.
		hold.data = userDync;

		// A null or zero operator id means no other user acted on the item, so the operator row
		// and its divider are hidden.
		if(userDync.getOpUid() == null || userDync.getOpUid() == 0) {
			hold.rl_op.setVisibility(View.GONE);
			hold.v_line_op.setVisibility(View.GONE);
		} else {
			hold.rl_op.setVisibility(View.VISIBLE);
			hold.v_line_op.setVisibility(View.VISIBLE);
			hold.tv_opnickname.setText(userDync.getOpNickname());
			Utils.loadImageHead(userDync.getOpHeadimgurl()+"!_s64",hold.iv_opheadimgurl, activity, 30);
			if(userDync.getOpExpert() != null&&userDync.getOpExpert().equals("1")) {
				hold.iv_mark.setVisibility(View.VISIBLE);
			} else {
				hold.iv_mark.setVisibility(View.GONE);
			}
			// The type is tested as a substring of the literal list. 202 or 302 shows the
			// commented label, and 203 or 303 shows the liked label.
			if("202,302".contains(userDync.getType())) {
				hold.tv_type.setText("评论过");
			}else if("203,303".contains(userDync.getType())) {
				hold.tv_type.setText("赞过");
			}else {
				// An operator id paired with any other type code hides the operator row again,
				// undoing the VISIBLE set just above.
				hold.rl_op.setVisibility(View.GONE);
				hold.v_line_op.setVisibility(View.GONE);
			}
		}

		// The follow button is hidden when the item belongs to the logged-in user, since a user
		// can't follow themselves.
		if(SharedPreferenceUtils.getUserId(activity).equals(userDync.getUid()))
			hold.iv_attention.setVisibility(View.GONE);
		else
			hold.iv_attention.setVisibility(View.VISIBLE);

		Utils.loadImageHead(userDync.getHeadimgurl()+"!_s128", hold.iv_head, activity, 30);
		hold.tv_nickname.setText(userDync.getNickname());
		hold.tv_create_time.setText(userDync.getCreateTime());
		
		// For experts, the label is the name of the first dictionary entry whose value equals the
		// item's expert type. If no entry matches, the label keeps whatever text the recycled row
		// had.
		if(userDync.getExpert() != null&&userDync.getExpert().equals("1")) {
			hold.ll_daren.setVisibility(View.VISIBLE);
			if(dicts_102!=null){
				for (SanBoxDict dict : dicts_102) {
					if(dict.getDictValue().equals(userDync.getExpertType())) {
						hold.tv_daren_label.setText(dict.getDictName());
						break;
					}
				}
			}
		} else {
			hold.ll_daren.setVisibility(View.GONE);
		}
		
		// 0 means not followed and shows the add-follow icon. Any other value shows the
		// already-followed icon.
		if(userDync.getIsAttention().intValue() == 0)
			hold.iv_attention.setBackgroundResource(R.drawable.view_jiaocheng_icon_jiaguanzhu);
		else 
			hold.iv_attention.setBackgroundResource(R.drawable.view_jiaocheng_icon_yiguanzhu);

		// Types 201-203 are courses and use grid mode 2. Types 301-303 are homeworks and use mode
		// 3. Type 101 is a sign-in and has no grid. The title wraps the item title in book-title
		// marks when it is non-empty.
		if("201,202,203".contains(userDync.getType())) {
			// 发布了教程
			if(userDync.getTitle()!=null&&!TextUtils.isEmpty(userDync.getTitle())){
				hold.tv_title.setText("发布了教程《"+userDync.getTitle()+"》");
			}else{
				hold.tv_title.setText("发布了教程");
			}
			hold.tv_content.setText(userDync.getIntro());
			hold.layout_lattice9.setVisibility(View.VISIBLE);
			// Course items always show a single row of up to three images; see initLattice9.
			initLattice9(hold,userDync,2);
		}else if("301,302,303".contains(userDync.getType())) {
			// 发布了作品
			if(userDync.getTitle()!=null&&!TextUtils.isEmpty(userDync.getTitle())){
				hold.tv_title.setText("发布了作品《"+userDync.getTitle()+"》");
			}else{
				hold.tv_title.setText("发布了作品");
			}
			hold.tv_content.setText(userDync.getIntro());
			hold.layout_lattice9.setVisibility(View.VISIBLE);
			initLattice9(hold,userDync,3);
		}else if("101".contains(userDync.getType())) {
			// 每日签到
			hold.tv_title.setText("每日签到");
			// Sign-in items show their content text instead of an intro, and the whole picture
			// grid is hidden.
			hold.tv_content.setText(userDync.getContent());
			hold.layout_lattice9.setVisibility(View.GONE);
		}
		
		// 0 shows the grey like icon, and any other value shows the liked icon.
		if(userDync.getIsLike().intValue() == 0)
			hold.iv_like.setBackgroundResource(R.drawable.view_icon_yizan_huise_17x15);
		else 
			hold.iv_like.setBackgroundResource(R.drawable.view_icon_yizan_17x15);
		
		
		// Previews come from the embedded comment results. A null wrapper, null results or an
		// empty list all fall to the else branch, which hides both preview lines.
		if(userDync.getUsercomments() != null&&userDync.getUsercomments().getResults() !=null&&userDync.getUsercomments().getResults().size()>0){
			List<CommentModel> comments = userDync.getUsercomments().getResults();
			hold.tv_comment_num.setText("查看所有条评论>>");
			
			// With two or more comments only the first two are previewed. Each one is built as
			// nickname, then an optional reply marker with the target nickname, then a colon and
			// the content.
			if(comments.size() > 2 || comments.size() == 2) {
				CommentModel comment1 = comments.get(0);
				CommentModel comment2 = comments.get(1);
				
				hold.tv_comment_content1.setVisibility(View.VISIBLE);
				hold.tv_comment_content2.setVisibility(View.VISIBLE);
				
				if(comment1.getOnickname() != null&&!TextUtils.isEmpty(comment1.getOnickname())){
					// Text is nickname + "回复" + target + ":" + content. The first span covers the
					// two-character reply marker. For nickname "Ann" and target "Bo", "Ann回复Bo:hi"
					// colours indices 3..5.
					hold.tv_comment_content1.setText(comment1.getNickname()+"回复"+comment1.getOnickname()+":"+comment1.getContent());
					
					TextStyleUtils tsu = TextStyleUtils.getInstance();
					tsu.init(hold.tv_comment_content1);
					
					int start = comment1.getNickname().length();
					int count = 2;
					int end = comment1.getNickname().length()+count;
					tsu.addForeColorSpan(0xffa4d323, start, end);
					
					// The content starts after nickname, marker (2 chars), target and colon (1
					// char), which is where the +3 comes from. For the example above, start =
					// 3+2+3 = 8 and end = 8+2 = 10, covering "hi". A null content gives a
					// zero-length span.
					start = (comment1.getNickname().length()+comment1.getOnickname().length()+3);
					count = comment1.getContent() == null?0:comment1.getContent().length();
					end = start+count;
					tsu.addForeColorSpan(0xff999999, start, end);
				}else{
					// Without a reply target the text is nickname + ":" + content. The content
					// span starts one past the nickname, so "Ann:hi" colours indices 4..6.
					hold.tv_comment_content1.setText(comment1.getNickname()+":"+comment1.getContent());
					
					TextStyleUtils tsu = TextStyleUtils.getInstance();
					tsu.init(hold.tv_comment_content1);
					
					int start = comment1.getNickname().length()+1;
					int count = comment1.getContent() == null?0:comment1.getContent().length();
					int end = start+count;
					tsu.addForeColorSpan(0xff999999, start, end);
				}
				
				// The second preview uses the same layout and offsets as the first, applied to
				// tv_comment_content2.
				if(comment2.getOnickname() != null&&!TextUtils.isEmpty(comment2.getOnickname())){
					hold.tv_comment_content2.setText(comment2.getNickname()+"回复"+comment2.getOnickname()+":"+comment2.getContent());
					
					TextStyleUtils tsu = TextStyleUtils.getInstance();
					tsu.init(hold.tv_comment_content2);
					
					int start = comment2.getNickname().length();
					int count = 2;
					int end = comment2.getNickname().length()+count;
					tsu.addForeColorSpan(0xffa4d323, start, end);
					
					start = (comment2.getNickname().length()+comment2.getOnickname().length()+3);
					count = comment2.getContent() == null?0:comment2.getContent().length();
					end = start+count;
					tsu.addForeColorSpan(0xff999999, start, end);
				}else{
					hold.tv_comment_content2.setText(comment2.getNickname()+":"+comment2.getContent());
			
					TextStyleUtils tsu = TextStyleUtils.getInstance();
					tsu.init(hold.tv_comment_content2);
					
					int start = comment2.getNickname().length()+1;
					int count = comment2.getContent() == null?0:comment2.getContent().length();
					int end = start+count;
					tsu.addForeColorSpan(0xff999999, start, end);
				}
			} else {
				// Exactly one comment: the first line is filled with the same offsets as above and
				// the second line is hidden. Size zero can't reach here because of the outer size
				// check.
				if(comments.size() == 1) {
					CommentModel comment1 = comments.get(0);
					if(comment1.getOnickname() != null&&!TextUtils.isEmpty(comment1.getOnickname())){
						hold.tv_comment_content1.setText(comment1.getNickname()+"回复"+comment1.getOnickname()+":"+comment1.getContent());
						
						TextStyleUtils tsu = TextStyleUtils.getInstance();
						tsu.init(hold.tv_comment_content1);
						
						int start = comment1.getNickname().length();
						int count = 2;
						int end = comment1.getNickname().length()+count;
						tsu.addForeColorSpan(0xffa4d323, start, end);
						
						start = (comment1.getNickname().length()+comment1.getOnickname().length()+3);
						count = comment1.getContent() == null?0:comment1.getContent().length();
						end = start+count;
						tsu.addForeColorSpan(0xff999999, start, end);
					}else{
						hold.tv_comment_content1.setText(comment1.getNickname()+":"+comment1.getContent());
						
						TextStyleUtils tsu = TextStyleUtils.getInstance();
						tsu.init(hold.tv_comment_content1);
						
						int start = comment1.getNickname().length()+1;
						int count = comment1.getContent() == null?0:comment1.getContent().length();
						int end = start+count;
						tsu.addForeColorSpan(0xff999999, start, end);
					}					
					
					hold.tv_comment_content1.setVisibility(View.VISIBLE);
					hold.tv_comment_content2.setVisibility(View.GONE);
				}
			}
			
		}else{
			// No comments: the link text omits the count wording and both preview lines are
			// hidden.
			hold.tv_comment_num.setText("查看所有评论>>");
			hold.tv_comment_content1.setVisibility(View.GONE);
			hold.tv_comment_content2.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	/**
	 * Per-row view holder. Its annotated fields are filled by SanBoxViewUtils.inject from the
	 * inflated row, and its annotated methods receive clicks on the matching ids. It is an inner
	 * class, so it reads the adapter's activity.
	 */
	public class AttentionHold extends SanBoxHold{
		public AttentionHold(){}
		/**
		 * Each annotation's id must exist in item_attention, or the field stays unset and the
		 * first access in getView fails.
		 */
		@SanBoxViewInject(R.id.iv_head)
		ImageView iv_head;		// 头像
		@SanBoxViewInject(R.id.tv_nickname)
		TextView tv_nickname;	// 昵称
		@SanBoxViewInject(R.id.tv_title)
		TextView tv_title;		// title
		@SanBoxViewInject(R.id.tv_content)
		TextView tv_content;	// 简介
		@SanBoxViewInject(R.id.layout_lattice9)
		LinearLayout layout_lattice9;	// 9宫格(图片容器)
		@SanBoxViewInject(R.id.ll_line1)
		LinearLayout ll_line1;			// 第一行
		@SanBoxViewInject(R.id.ll_line2)
		LinearLayout ll_line2;			// 第二行
		@SanBoxViewInject(R.id.ll_line3)
		LinearLayout ll_line3;			// 第三行
		@SanBoxViewInject(R.id.iv_photo1)
		ImageView iv_photo1;		//图片
		@SanBoxViewInject(R.id.iv_photo2)
		ImageView iv_photo2;		//图片
		@SanBoxViewInject(R.id.iv_photo3)
		ImageView iv_photo3;		//图片
		@SanBoxViewInject(R.id.iv_photo4)
		ImageView iv_photo4;		//图片
		@SanBoxViewInject(R.id.iv_photo5)
		ImageView iv_photo5;		//图片
		@SanBoxViewInject(R.id.iv_photo6)
		ImageView iv_photo6;		//图片
		@SanBoxViewInject(R.id.iv_photo7)
		ImageView iv_photo7;
		@SanBoxViewInject(R.id.iv_photo8)
		ImageView iv_photo8;
		@SanBoxViewInject(R.id.iv_photo9)
		ImageView iv_photo9;
		@SanBoxViewInject(R.id.ll_daren)
		public LinearLayout ll_daren;	// 达人标签
		@SanBoxViewInject(R.id.tv_daren_label)
		public TextView tv_daren_label;	// 达人标签
		@SanBoxViewInject(R.id.tv_create_time)
		TextView tv_create_time;	// 发表时间
		@SanBoxViewInject(R.id.iv_mark)
		ImageView iv_mark;			// 达人标志
		@SanBoxViewInject(R.id.rl_op)
		RelativeLayout rl_op;	// 操作用户（评论或点赞）头像容器
		@SanBoxViewInject(R.id.tv_opnickname)
		TextView tv_opnickname;	// 操作用户昵称
		@SanBoxViewInject(R.id.tv_type)
		TextView tv_type;		// 操作类型
		@SanBoxViewInject(R.id.iv_opheadimgurl)
		ImageView iv_opheadimgurl;	// 操作用户头像
		@SanBoxViewInject(R.id.v_line_op)
		View v_line_op;			// 操作用户分割线
		@SanBoxViewInject(R.id.iv_attention)
		ImageView iv_attention;		// 关注
		@SanBoxViewInject(R.id.tv_comment_num)
		public TextView tv_comment_num;// 评论数
		@SanBoxViewInject(R.id.tv_comment_content1)
		public TextView tv_comment_content1;// 评论1
		@SanBoxViewInject(R.id.tv_comment_content2)
		public TextView tv_comment_content2;// 评论2
		@SanBoxViewInject(R.id.iv_comment)
		ImageView iv_comment;		// 评论
		@SanBoxViewInject(R.id.iv_like)
		ImageView iv_like;		// 点赞
		
		/**
		 * When not yet followed, the follow request is sent at once. When already followed, a
		 * confirmation dialog is shown, and only its confirm button sends the unfollow request.
		 */
		@SanBoxOnClick(R.id.iv_attention)
		public void iv_attention(View view){
			final UserDyncModel userDync = (UserDyncModel) data;
			if(userDync.getIsAttention().intValue() == 0){
				reqAttention(userDync);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle("提示");
				builder.setMessage("是否取消关注....");
				// The confirm action sits on the neutral button and the dismiss action on the
				// positive button. Moving these changes which side of the dialog performs the
				// unfollow.
				builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						reqCencleAttention(userDync);
					}
				});
				// A null listener just closes the dialog without any request.
				builder.setPositiveButton("取消", null);
				AlertDialog dialog = builder.create();
				// An outside tap can't dismiss the dialog, so the user has to pick one of the two
				// buttons.
				dialog.setCanceledOnTouchOutside(false); 
				dialog.show();
			}
		}
		
		@SanBoxOnClick(R.id.iv_like)
		public void iv_like(View view){
			reqLike();
			
		}
		
		//  点赞
		private void reqLike(){
			// Picks the like endpoint from the type code: homework, course or sign-in. Any other
			// type does nothing.
			UserDyncModel userDync = (UserDyncModel) data;
			if("301,302,303".contains(userDync.getType())){
				reqLikeHomeWork(userDync);
			}else if("201,202,203".contains(userDync.getType())){
				reqClickLike(userDync);
			}else if("101".contains(userDync.getType())){
				reqLikeSign(userDync);
			}
		}
		
		@SanBoxOnClick(R.id.iv_comment)
		public void iv_comment(View view){
			// 发表评论
			UserDyncModel userDync = (UserDyncModel) data;
			// Maps the item to comment type 2 (course), 3 (homework) or 1 (sign-in); unknown types
			// stay 0. The hosting activity must be a FragmentGridHomeWorks, because the cast that
			// opens the comment editor depends on it.
			int type = 0;
			if("201,202,203".contains(userDync.getType())){
				type = 2;
			}else if("301,302,303".contains(userDync.getType())){
				type = 3;
			}else if("101".contains(userDync.getType())){
				type = 1;
			}
			((FragmentGridHomeWorks)activity).hideOpenEdit(userDync.getId(),type,this);
		}
		
		/**
		 * The count link and both preview lines all open the full comment list.
		 */
		@SanBoxOnClick(R.id.tv_comment_num)
		public void tv_comment_num(View view){
			// 查看评论
			enterCommet();
		}
		
		@SanBoxOnClick(R.id.tv_comment_content1)
		public void tv_comment_content1(View view){
			// 查看评论
			enterCommet();
		}
		
		@SanBoxOnClick(R.id.tv_comment_content2)
		public void tv_comment_content2(View view){
			// 查看评论
			enterCommet();
		}
		
		/**
		 * Opens the profile of the item's author, passing the author uid as "uid".
		 */
		@SanBoxOnClick(R.id.iv_head)
		public void iv_head(View view) {		// 点击用户头像
			UserDyncModel userDync = (UserDyncModel) data;	
			Intent intent = new Intent(activity,ActivityStickUserDetails.class);
			intent.putExtra("uid", userDync.getUid());
			activity.startActivity(intent);
		}
		
		/**
		 * Same as the head tap, but opens the operator's profile using the operator uid.
		 */
		@SanBoxOnClick(R.id.rl_op)
		public void rl_op(View view) {		// 点击操作用户头像
			UserDyncModel userDync = (UserDyncModel) data;	
			Intent intent = new Intent(activity,ActivityStickUserDetails.class);
			intent.putExtra("uid", userDync.getOpUid());
			activity.startActivity(intent);
		}
		
		/**
		 * Title, content and grid taps all lead to the same destination, chosen by type.
		 */
		@SanBoxOnClick(R.id.tv_title)
		public void tv_title(View view) {		// 点击title
			enterCourseOrHomeworkOrGold();
		} 
		
		@SanBoxOnClick(R.id.tv_content)
		public void tv_content(View view) {		// 点击content
			enterCourseOrHomeworkOrGold();
		} 
		
		@SanBoxOnClick(R.id.layout_lattice9)
		public void layout_lattice9(View view) {		// 点击9宫格
			enterCourseOrHomeworkOrGold();
		}
		
		// 查看所有评论
		private void enterCommet(){
			// Opens ActivityComment with a type code and a matching id key: homework uses 2 with
			// homeworkId, course uses 1 with courseId, and sign-in uses 3 with userSignId. Unknown
			// types start nothing.
			final UserDyncModel userDync = (UserDyncModel) data;
			if ("301,302,303".contains(userDync.getType())) {
				// 作品评论
				Intent intent = new Intent(activity,ActivityComment.class);
				intent.putExtra("type", 2);
				intent.putExtra("homeworkId", userDync.getId());
				activity.startActivity(intent);
			} else if ("201,202,203".contains(userDync.getType())) {
				// 教程评论
				Intent intent = new Intent(activity,ActivityComment.class);
				intent.putExtra("type", 1);
				intent.putExtra("courseId", userDync.getId());
				activity.startActivity(intent);
			} else if ("101".contains(userDync.getType())) {
				// 每日签到评论
				Intent intent = new Intent(activity,ActivityComment.class);
				intent.putExtra("type", 3);
				intent.putExtra("userSignId", userDync.getId());
				activity.startActivity(intent);
			}
		}
		
		// 进入教程详情、作品详情或领金币页面
		private void enterCourseOrHomeworkOrGold(){
			// Homework opens its detail screen with homeworkId, and course opens its detail screen
			// with courseId. A sign-in opens CollarGoldActivity with no extras.
			UserDyncModel userDync = (UserDyncModel) data;
			if ("301,302,303".contains(userDync.getType())) {
				// 作品详情
				Intent intent = new Intent(activity,ActivityHomeWorkDetail.class);
				intent.putExtra("homeworkId", userDync.getId());
				activity.startActivity(intent);
			} else if ("201,202,203".contains(userDync.getType())) {
				// 教程详情
				Intent intent = new Intent(activity,ActivityCourseDetails.class);
				intent.putExtra("courseId", userDync.getId());
				activity.startActivity(intent);
			} else if ("101".contains(userDync.getType())) {
				Intent intent = new Intent(activity,CollarGoldActivity.class);
				activity.startActivity(intent);
			}
		}
		
		/**
		 * 给作品点赞
		 */
		private void reqLikeHomeWork(final UserDyncModel userDync ) {
			final SanBoxService SBService = SanBoxService.getInstance();
			// The model is updated only when the request succeeds, so a failed request leaves the
			// icon and the like state unchanged.
			SBService.reqLikeHomeWork(activity, userDync.getId(), new RequestCallback() {

				@Override
				public void complete(WsResult ret) {
					if (ret.isSucess()) {
						// 成功
						userDync.setIsLike(1);
						// data is compared by identity. If the row was recycled to show another
						// item before the response arrived, the model is still marked liked but
						// the icon now belonging to the other item is left alone.
						if (data == userDync)
							iv_like.setBackgroundResource(R.drawable.view_icon_yizan);
					}
				}
			});
		}

		/**
		 * 给课程点赞
		 */
		private void reqClickLike(final UserDyncModel userDync) {
			final SanBoxService SBService = SanBoxService.getInstance();
			// Course like. It follows the same success and identity-check pattern as the homework
			// like.
			SBService.reqClickLike(activity, userDync.getId(), new RequestCallback() {

				@Override
				public void complete(WsResult ret) {
					if (ret.isSucess()) {
						userDync.setIsLike(1);
						if (data == userDync)
							iv_like.setBackgroundResource(R.drawable.view_icon_yizan);
					}
				}
			});
		}
		
		/**
		 * 每日签到点赞
		 */
		private void reqLikeSign(final UserDyncModel userDync ) {
			final SanBoxService SBService = SanBoxService.getInstance();
			// Sign-in like. It follows the same success and identity-check pattern as the homework
			// like.
			SBService.reqLikeSign(activity, userDync.getId(), new RequestCallback() {

				@Override
				public void complete(WsResult ret) {
					if (ret.isSucess()) {
						// 成功
						userDync.setIsLike(1);
						if (data == userDync)
							iv_like.setBackgroundResource(R.drawable.view_icon_yizan);
					}
				}
			});
		}
		
		
		/**
		 * 关注好友
		 */
		private void reqAttention(final UserDyncModel userDync) {
			final SanBoxService SBService = SanBoxService.getInstance();
			// Follows the item's author by uid. On success the flag becomes 1, and the icon
			// changes only if this holder still shows the same model.
			SBService.reqAttention(activity, userDync.getUid(), new RequestCallback() {

				@Override
				public void complete(WsResult ret) {
					if (ret.isSucess()) {
						// 成功
						userDync.setIsAttention(1);
						if (data == userDync)
							iv_attention.setBackgroundResource(R.drawable.view_jiaocheng_icon_yiguanzhu);
					}
				}
			});
		}

		/**
		 * 取消关注
		 */
		private void reqCencleAttention(final UserDyncModel userDync) {
			final SanBoxService SBService = SanBoxService.getInstance();
			// Unfollows by uid. On success the flag returns to 0, so the next tap sends a follow
			// request again instead of opening the dialog.
			SBService.reqCencleAttention(activity, userDync.getUid(), new RequestCallback() {

				@Override
				public void complete(WsResult ret) {
					if (ret.isSucess()) {
						userDync.setIsAttention(0);
						if (data == userDync)
							iv_attention.setBackgroundResource(R.drawable.view_jiaocheng_icon_jiaguanzhu);
					}
				}
			});
		}
	}
	
	/**
	 * Decides how many grid rows to show and sets the grid height, then fills the cells. num is
	 * the number of cells the visible rows can hold, so 3, 6 or 9.
	 */
	private void initLattice9(AttentionHold hold,UserDyncModel userDync,int type) {
		int num = 3;		// 9宫格显示的格数（3、6、9）
		// Courses always use one row. The image count for courses comes from steps in
		// initLattice9Item, not from otherimg.
		if(type == 2){
			hold.ll_line1.setVisibility(View.VISIBLE);
			hold.ll_line2.setVisibility(View.GONE);
			hold.ll_line3.setVisibility(View.GONE);
			num = 3;
		}else {
			String[] otherImages = parseOtherimg(userDync.getOtherimg());
			if(otherImages == null) {
				hold.ll_line1.setVisibility(View.VISIBLE);
				hold.ll_line2.setVisibility(View.GONE);
				hold.ll_line3.setVisibility(View.GONE);
				num = 3;
			} else {
				// Extra image counts map to rows as 0-2 extras give one row, 3-5 give two rows and
				// 6 or more give three rows. Counting the main image, that is up to 3, 6 and 9
				// pictures.
				if(otherImages.length < 3) {
					hold.ll_line1.setVisibility(View.VISIBLE);
					hold.ll_line2.setVisibility(View.GONE);
					hold.ll_line3.setVisibility(View.GONE);
					num = 3;
				} else if(otherImages.length < 6) {
					hold.ll_line1.setVisibility(View.VISIBLE);
					hold.ll_line2.setVisibility(View.VISIBLE);
					hold.ll_line3.setVisibility(View.GONE);
					num = 6;
				} else {
					hold.ll_line1.setVisibility(View.VISIBLE);
					hold.ll_line2.setVisibility(View.VISIBLE);
					hold.ll_line3.setVisibility(View.VISIBLE);
					num = 9;
				}
			}
			
		}
		
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)hold.layout_lattice9.getLayoutParams();
		// Each row is one ninth of the width times three cells, using integer division. With width
		// 1060, 1060/9 = 117, so three cells give 351 pixels and nine cells give 1053.
		lp.height = (width/9)*num;
		hold.layout_lattice9.setLayoutParams(lp);
		
		// Must run after the row visibility is set, because the item pass only toggles individual
		// cells inside those rows.
		initLattice9Item(hold,userDync,type);
	}
	
	private void initLattice9Item(AttentionHold hold,UserDyncModel userDync,int type){
		// Total pictures shown, counting the main image plus the extras.
		int num = 3;	// 图片个数（1-9）
		
		if(type == 2){
			if(userDync.getSteps() != null ){
				// 有步骤图片
				num = userDync.getSteps().size()+1;
				if(num >= 3)
					num = 3;
				switch (num) {
				case 1:		// 一张图片
					clearBitmap(hold);
					hold.iv_photo1.setVisibility(View.VISIBLE);
					hold.iv_photo2.setVisibility(View.INVISIBLE);
					hold.iv_photo3.setVisibility(View.INVISIBLE);
					Utils.loadImageAll(userDync.getImgurl(), hold.iv_photo1, 160);
					break;
				case 2:		// 两张图片
					clearBitmap(hold);
					hold.iv_photo1.setVisibility(View.VISIBLE);
					hold.iv_photo2.setVisibility(View.VISIBLE);
					hold.iv_photo3.setVisibility(View.INVISIBLE);
					Utils.loadImageAll(userDync.getImgurl(), hold.iv_photo1, 160);
					Utils.loadImageAll(userDync.getSteps().get(0).getImgurl(), hold.iv_photo2, 160);
					break;
				case 3:		// 三张图片
					hold.iv_photo1.setVisibility(View.VISIBLE);
					hold.iv_photo2.setVisibility(View.VISIBLE);
					hold.iv_photo3.setVisibility(View.VISIBLE);
					Utils.loadImageAll(userDync.getImgurl(), hold.iv_photo1, 160);
					Utils.loadImageAll(userDync.getSteps().get(0).getImgurl(), hold.iv_photo2, 160);
					Utils.loadImageAll(userDync.getSteps().get(1).getImgurl(), hold.iv_photo3, 160);
					break;
				}
			}else{
				// 无步骤图片
				clearBitmap(hold);
				hold.iv_photo1.setVisibility(View.VISIBLE);
				hold.iv_photo2.setVisibility(View.INVISIBLE);
				hold.iv_photo3.setVisibility(View.INVISIBLE);
				Utils.loadImageAll(userDync.getImgurl(), hold.iv_photo1, 160);
			}
		}else{
			// Homework images are the main image followed by the semicolon-separated extra image
			// URLs.
			String[] otherImages = parseOtherimg(userDync.getOtherimg());
			if(otherImages != null) {
				// Every branch here yields length + 1, except that nine or more extras are capped
				// at nine cells, for example 4 extras give 5 pictures.
				if(otherImages.length < 3) {
					// 三张
					num = otherImages.length+1;
				} else if(otherImages.length < 6) {
					// 六张
					num = otherImages.length+1;
				} else if(otherImages.length < 9) {
					// 九张
					num = otherImages.length+1;
				} else {
					// 大于9张
					num = 9;
				}
				
				// Each case clears old bitmaps, shows cells 1..num, hides the rest of the last
				// visible row with INVISIBLE so the cells keep their width, and loads the main
				// image into cell 1 and extras into the following cells.
				switch (num) {
				case 1:
					clearBitmap(hold);
					hold.iv_photo1.setVisibility(View.VISIBLE);
					hold.iv_photo2.setVisibility(View.INVISIBLE);
					hold.iv_photo3.setVisibility(View.INVISIBLE);
					Utils.loadImageAll(userDync.getImgurl(), hold.iv_photo1, 160);
					break;
				case 2:
					clearBitmap(hold);
					hold.iv_photo1.setVisibility(View.VISIBLE);
					hold.iv_photo2.setVisibility(View.VISIBLE);
					hold.iv_photo3.setVisibility(View.INVISIBLE);
					Utils.loadImageAll(userDync.getImgurl(), hold.iv_photo1, 160);
					Utils.loadImageAll(otherImages[0], hold.iv_photo2, 160);
					break;
				case 3:
					clearBitmap(hold);
					hold.iv_photo1.setVisibility(View.VISIBLE);
					hold.iv_photo2.setVisibility(View.VISIBLE);
					hold.iv_photo3.setVisibility(View.VISIBLE);
					Utils.loadImageAll(userDync.getImgurl(), hold.iv_photo1, 160);
					Utils.loadImageAll(otherImages[0], hold.iv_photo2, 160);
					Utils.loadImageAll(otherImages[1], hold.iv_photo3, 160);
					break;
				// Four to six pictures fill the second row. Cells 7-9 are left untouched because
				// initLattice9 has already hidden the third row.
				case 4:
					clearBitmap(hold);
					hold.iv_photo1.setVisibility(View.VISIBLE);
					hold.iv_photo2.setVisibility(View.VISIBLE);
					hold.iv_photo3.setVisibility(View.VISIBLE);
					hold.iv_photo4.setVisibility(View.VISIBLE);
					hold.iv_photo5.setVisibility(View.INVISIBLE);
					hold.iv_photo6.setVisibility(View.INVISIBLE);
					Utils.loadImageAll(userDync.getImgurl(), hold.iv_photo1, 160);
					Utils.loadImageAll(otherImages[0], hold.iv_photo2, 160);
					Utils.loadImageAll(otherImages[1], hold.iv_photo3, 160);
					Utils.loadImageAll(otherImages[2], hold.iv_photo4, 160);
					break;
				case 5:
					clearBitmap(hold);
					hold.iv_photo1.setVisibility(View.VISIBLE);
					hold.iv_photo2.setVisibility(View.VISIBLE);
					hold.iv_photo3.setVisibility(View.VISIBLE);
					hold.iv_photo4.setVisibility(View.VISIBLE);
					hold.iv_photo5.setVisibility(View.VISIBLE);
					hold.iv_photo6.setVisibility(View.INVISIBLE);
					Utils.loadImageAll(userDync.getImgurl(), hold.iv_photo1, 160);
					Utils.loadImageAll(otherImages[0], hold.iv_photo2, 160);
					Utils.loadImageAll(otherImages[1], hold.iv_photo3, 160);
					Utils.loadImageAll(otherImages[2], hold.iv_photo4, 160);
					Utils.loadImageAll(otherImages[3], hold.iv_photo5, 160);
					break;
				case 6:
					clearBitmap(hold);
					hold.iv_photo1.setVisibility(View.VISIBLE);
					hold.iv_photo2.setVisibility(View.VISIBLE);
					hold.iv_photo3.setVisibility(View.VISIBLE);
					hold.iv_photo4.setVisibility(View.VISIBLE);
					hold.iv_photo5.setVisibility(View.VISIBLE);
					hold.iv_photo6.setVisibility(View.VISIBLE);
					Utils.loadImageAll(userDync.getImgurl(), hold.iv_photo1, 160);
					Utils.loadImageAll(otherImages[0], hold.iv_photo2, 160);
					Utils.loadImageAll(otherImages[1], hold.iv_photo3, 160);
					Utils.loadImageAll(otherImages[2], hold.iv_photo4, 160);
					Utils.loadImageAll(otherImages[3], hold.iv_photo5, 160);
					Utils.loadImageAll(otherImages[4], hold.iv_photo6, 160);
					break;
				// Seven to nine pictures use all three rows. The unused cells of the third row are
				// made INVISIBLE.
				case 7:
					clearBitmap(hold);
					hold.iv_photo1.setVisibility(View.VISIBLE);
					hold.iv_photo2.setVisibility(View.VISIBLE);
					hold.iv_photo3.setVisibility(View.VISIBLE);
					hold.iv_photo4.setVisibility(View.VISIBLE);
					hold.iv_photo5.setVisibility(View.VISIBLE);
					hold.iv_photo6.setVisibility(View.VISIBLE);
					hold.iv_photo7.setVisibility(View.VISIBLE);
					hold.iv_photo8.setVisibility(View.INVISIBLE);
					hold.iv_photo9.setVisibility(View.INVISIBLE);
					Utils.loadImageAll(userDync.getImgurl(), hold.iv_photo1, 160);
					Utils.loadImageAll(otherImages[0], hold.iv_photo2, 160);
					Utils.loadImageAll(otherImages[1], hold.iv_photo3, 160);
					Utils.loadImageAll(otherImages[2], hold.iv_photo4, 160);
					Utils.loadImageAll(otherImages[3], hold.iv_photo5, 160);
					Utils.loadImageAll(otherImages[4], hold.iv_photo6, 160);
					Utils.loadImageAll(otherImages[5], hold.iv_photo7, 160);
					break;
				case 8:
					clearBitmap(hold);
					hold.iv_photo1.setVisibility(View.VISIBLE);
					hold.iv_photo2.setVisibility(View.VISIBLE);
					hold.iv_photo3.setVisibility(View.VISIBLE);
					hold.iv_photo4.setVisibility(View.VISIBLE);
					hold.iv_photo5.setVisibility(View.VISIBLE);
					hold.iv_photo6.setVisibility(View.VISIBLE);
					hold.iv_photo7.setVisibility(View.VISIBLE);
					hold.iv_photo8.setVisibility(View.VISIBLE);
					hold.iv_photo9.setVisibility(View.INVISIBLE);
					Utils.loadImageAll(userDync.getImgurl(), hold.iv_photo1, 160);
					Utils.loadImageAll(otherImages[0], hold.iv_photo2, 160);
					Utils.loadImageAll(otherImages[1], hold.iv_photo3, 160);
					Utils.loadImageAll(otherImages[2], hold.iv_photo4, 160);
					Utils.loadImageAll(otherImages[3], hold.iv_photo5, 160);
					Utils.loadImageAll(otherImages[4], hold.iv_photo6, 160);
					Utils.loadImageAll(otherImages[5], hold.iv_photo7, 160);
					Utils.loadImageAll(otherImages[6], hold.iv_photo8, 160);
					break;
				case 9:
					clearBitmap(hold);
					hold.iv_photo1.setVisibility(View.VISIBLE);
					hold.iv_photo2.setVisibility(View.VISIBLE);
					hold.iv_photo3.setVisibility(View.VISIBLE);
					hold.iv_photo4.setVisibility(View.VISIBLE);
					hold.iv_photo5.setVisibility(View.VISIBLE);
					hold.iv_photo6.setVisibility(View.VISIBLE);
					hold.iv_photo7.setVisibility(View.VISIBLE);
					hold.iv_photo8.setVisibility(View.VISIBLE);
					hold.iv_photo9.setVisibility(View.VISIBLE);
					Utils.loadImageAll(userDync.getImgurl(), hold.iv_photo1, 160);
					Utils.loadImageAll(otherImages[0], hold.iv_photo2, 160);
					Utils.loadImageAll(otherImages[1], hold.iv_photo3, 160);
					Utils.loadImageAll(otherImages[2], hold.iv_photo4, 160);
					Utils.loadImageAll(otherImages[3], hold.iv_photo5, 160);
					Utils.loadImageAll(otherImages[4], hold.iv_photo6, 160);
					Utils.loadImageAll(otherImages[5], hold.iv_photo7, 160);
					Utils.loadImageAll(otherImages[6], hold.iv_photo8, 160);
					Utils.loadImageAll(otherImages[7], hold.iv_photo9, 160);
					break;
				}
			}else{
				// A homework with no extra images shows only the main image in the first cell.
				clearBitmap(hold);
				hold.iv_photo1.setVisibility(View.VISIBLE);
				hold.iv_photo2.setVisibility(View.INVISIBLE);
				hold.iv_photo3.setVisibility(View.INVISIBLE);
				Utils.loadImageAll(userDync.getImgurl(), hold.iv_photo1, 160);
			}
		}
	}
	
	/**
	 * Returns null for a null or empty string, so callers treat that as no extra images.
	 */
	private String[] parseOtherimg(String otherimg) {
		if(otherimg != null&&!TextUtils.isEmpty(otherimg)){
			if(otherimg.contains(";")){
				// Java's split drops trailing empty strings, so "a;b;" yields two entries. A
				// leading separator still produces an empty first entry.
				return otherimg.split(";");
			}
			
			return new String[]{otherimg};
		}
		
		return null;
	}
	
	/**
	 * Empties all nine cells before new loads start, so a recycled row doesn't show the previous
	 * item's pictures in cells that the new item leaves unfilled.
	 */
	private void clearBitmap(AttentionHold attentionHold) {
		attentionHold.iv_photo1.setImageBitmap(null);
		attentionHold.iv_photo2.setImageBitmap(null);
		attentionHold.iv_photo3.setImageBitmap(null);
		attentionHold.iv_photo4.setImageBitmap(null);
		attentionHold.iv_photo5.setImageBitmap(null);
		attentionHold.iv_photo6.setImageBitmap(null);
		attentionHold.iv_photo7.setImageBitmap(null);
		attentionHold.iv_photo8.setImageBitmap(null);
		attentionHold.iv_photo9.setImageBitmap(null);
	}
	
}
