/*
 * Renders voice-message rows in a chat list and controls their playback and queued downloads.
 * createView inflates a row and caches its children in a ViewHolder, and bindView fills that row
 * for one list position. bindView also queues each not-yet-downloaded message into
 * pendingDownloads, which startPendingDownloads later drains into FileDownloadTask runs. A tap on
 * a row's content area reaches onClick, which hands the message to playAudio. playAudio records
 * the playing row's position and animating flipper; onCompletion and stopPlaying read them to
 * reset that row. bindView compares against that same position to decide which rows still show the
 * idle icon.
 */
package unnamed;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.gingko.model.message.template.AudioTemplateMsg;
import com.alibaba.mobileim.gingko.model.message.template.BaseTemplateMsg;
import com.alibaba.mobileim.lib.model.message.IFileMessage;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.message.TemplateMessage;
import com.alibaba.mobileim.lib.model.provider.Constract;
import com.alibaba.mobileim.utility.IMConstants;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.RejectedExecutionException;

/**
 * Acts as its own click listener for row content and as the AudioPlayer's completion listener, so
 * playback state and row state live in the same instance.
 */
public class AudioViewManager extends BaseMessageAdapter implements MediaPlayer.OnCompletionListener, View.OnClickListener {
    /**
     * Messages seen by bindView in the init download state; the LinkedHashSet drops duplicates
     * when a row is bound again and keeps the order rows were bound in.
     */
    private Set<IFileMessage> pendingDownloads;
    private float density;
    /**
     * Player for the short end-of-playback sound, created on first need in onCompletion and reused
     * after that.
     */
    private MediaPlayer mediaPlayer;
    /**
     * True when no playback is in progress; playAudio sets it false before playing and
     * onCompletion sets it back, so the end sound plays once per playback.
     */
    private boolean completed = true;
    /**
     * Created on the first playable tap, not in the constructor.
     */
    private AudioPlayer audioPlayer;
    private BaseAdapter adapter;
    private String loginUserId;
    /**
     * Flipper and idle icon of the row now animating; playAudio sets them, and stopPlaying and
     * onCompletion use them to reset that row.
     */
    private ViewFlipper currentFlipper;
    private ImageView notPlayingIcon;
    /**
     * List position of the row being played, or -1 after stop or completion; bindView compares
     * rows against it through getPosition.
     */
    private int position;
    private View.OnLongClickListener longClickListener;
    private View.OnClickListener clickListener;
    private View.OnClickListener sendStateClickListener;

    public AudioViewManager(Context context, List<YWMessage> list, BaseAdapter adapter, View.OnLongClickListener longClickListener, View.OnClickListener clickListener, View.OnClickListener sendStateClickListener ) {
        super(context, list);
        // The login user id is read once here; bindView and playAudio compare it with each
        // message's author to pick the right or left side.
        this.loginUserId = WXAPI.getInstance().getLoginUserId();
        this.density = context.getResources().getDisplayMetrics().density;
        // Any of the three listeners may be null; createView and bindView attach each only when it
        // is set.
        pendingDownloads = new LinkedHashSet<IFileMessage>(); // 保持有序
        this.adapter = adapter;
        this.longClickListener = longClickListener;
        this.clickListener = clickListener;
        this.sendStateClickListener = sendStateClickListener;
    }

    /**
     * Resolves each child view by resource name through ChannelManager and stores it in a
     * ViewHolder set as the view's tag, so bindView can reach them without further lookups.
     */
    public View createView() {
        View view = View.inflate(context, ChannelManager.getResourceId("layout", "aliwx_template_audio_item"), null);
        ViewHolder holder = new ViewHolder();
        holder.rightTime = (TextView) view.findViewById(ChannelManager.getResourceId("id", "audio_right_time"));
        holder.rightProgress = (ProgressBar) view.findViewById(ChannelManager.getResourceId("id", "download_right_audio_progress"));
        holder.rightFailIcon = (ImageView) view.findViewById(ChannelManager.getResourceId("id", "download_right_audio_fail"));
        holder.rightNotPlayingIcon = (ImageView) view.findViewById(ChannelManager.getResourceId("id", "right_audio_notplaying"));
        holder.rightFlipper = (ViewFlipper) view.findViewById(ChannelManager.getResourceId("id", "right_audio"));
        holder.rightLayout = view.findViewById(ChannelManager.getResourceId("id", "right_audio_layout"));
        holder.leftTime = (TextView) view.findViewById(ChannelManager.getResourceId("id", "audio_left_time"));
        holder.leftProgress = (ProgressBar) view.findViewById(ChannelManager.getResourceId("id", "download_audio_progress"));
        holder.leftFailIcon = (ImageView) view.findViewById(ChannelManager.getResourceId("id", "download_audio_fail"));
        holder.leftNotPlayingIcon = (ImageView) view.findViewById(ChannelManager.getResourceId("id", "left_audio_notplaying"));
        holder.leftFlipper = (ViewFlipper) view.findViewById(ChannelManager.getResourceId("id", "left_audio"));
        holder.leftLayout = view.findViewById(ChannelManager.getResourceId("id", "left_audio_layout"));
        holder.centerTime = (TextView) view.findViewById(ChannelManager.getResourceId("id", "audio_center_time"));
        holder.centerProgress = (ProgressBar) view.findViewById(ChannelManager.getResourceId("id", "center_audio_progress"));
        holder.centerFailIcon = (ImageView) view.findViewById(ChannelManager.getResourceId("id", "center_audio_fail"));
        holder.centerNotPlayingIcon = (ImageView) view.findViewById(ChannelManager.getResourceId("id", "center_audio_notplaying"));
        holder.centerFlipper = (ViewFlipper) view.findViewById(ChannelManager.getResourceId("id", "center_audio"));
        holder.centerLayout = view.findViewById(ChannelManager.getResourceId("id", "center_audio_layout"));
        holder.sendState = view.findViewById(ChannelManager.getResourceId("id", "send_state"));
        holder.sendStateProgress = view.findViewById(ChannelManager.getResourceId("id", "send_state_progress"));
        holder.leftHead = (ImageView) view.findViewById(ChannelManager.getResourceId("id", "left_head"));
        holder.rightHead = (ImageView) view.findViewById(ChannelManager.getResourceId("id", "right_head"));
        // Both head images share the click listener, and bindAudioLayout tags each head with the
        // author id so the listener can tell which user was tapped.
        if (clickListener != null){
        	holder.leftHead.setOnClickListener(clickListener);
            holder.rightHead.setOnClickListener(clickListener);
        }
        
        
        holder.showTime = (TextView) view.findViewById(ChannelManager.getResourceId("id", "show_time"));
        holder.divider = (ImageView) view.findViewById(ChannelManager.getResourceId("id", "line"));
        holder.contentLayout = view.findViewById(ChannelManager.getResourceId("id", "content_layout"));
        holder.leftFrom = (TextView) view.findViewById(ChannelManager.getResourceId("id", "left_from"));
        holder.leftName = (TextView) view.findViewById(ChannelManager.getResourceId("id", "left_name"));
        // The send-state view gets its listener here; bindAudioLayout later tags it with the
        // message it belongs to.
        if (sendStateClickListener != null){
        	holder.sendState.setOnClickListener(sendStateClickListener);
        }
        // bindView casts this tag back to ViewHolder, so it only works on views made by this
        // method.
        view.setTag(holder);
        return view;
    }

    /**
     * Returns false only when there are no messages or the position is out of range; any other
     * message returns true, even when it is not the audio template and nothing beyond the click
     * tags is bound.
     */
    public boolean bindView(View view, int position, HeadImageManager headManager) {
        ViewHolder holder = (ViewHolder) view.getTag();
        boolean bindSucc = false;
        // Guards against stale positions after the list changes, so dataMessages.get cannot throw
        // here.
        if (dataMessages != null && position >= 0 && position < dataMessages.size()) {
            YWMessage model = dataMessages.get(position);
            BaseTemplateMsg templateMsg = null;
            int tmpId = 0;
            if (model instanceof TemplateMessage) {
                TemplateMessage templateMessage = ((TemplateMessage) model);
                // tmpId stays 0 for non-template messages, so they skip the audio branch below.
                tmpId = tmpidOf(templateMessage);
                templateMsg = templateMessage.getTemplateMsg();
            }
            // onClick reads the position from this keyed tag; the plain tag set below is left for
            // the long-click listener.
            holder.contentLayout.setTag(ChannelManager.getResourceId("id", "pubplat_list_position"), position);
            holder.contentLayout.setOnClickListener(this);
            if (longClickListener != null){
            	holder.contentLayout.setOnLongClickListener(longClickListener);
            	holder.contentLayout.setTag(position);
            }
            // Only template id 20006 gets the audio rendering below.
            if (tmpId == 20006) {
                String layout = "center";
                // With a null headManager, bindAudioLayout is skipped and the layout stays
                // "center" for the icon logic below.
                if (model instanceof TemplateMessage && headManager != null) {
                    layout = ((TemplateMessage) model).getLayout();
                    bindAudioLayout(headManager, holder, (AudioTemplateMsg) templateMsg,
                            WXAPI.getInstance().getLoginUserId(), layout, model.getAuthorUserId(), model);
                    bindTime(position, holder.showTime, holder.divider);
                }
                // Any layout other than "center", "side" included, is turned into "right" for the
                // user's own messages and "left" for others; playAudio repeats this rule when
                // choosing which flipper to animate.
                if (!"center".equals(layout)) {
                    if (TextUtils.equals(loginUserId, model.getAuthorUserId()))
                        layout = "right";
                    else
                        layout = "left";
                }
                // Rows are recycled, so all nine status views are hidden first and then at most
                // one is shown for the current state.
                holder.leftProgress.setVisibility(View.GONE);
                holder.leftFailIcon.setVisibility(View.GONE);
                holder.leftNotPlayingIcon.setVisibility(View.GONE);
                holder.centerProgress.setVisibility(View.GONE);
                holder.centerFailIcon.setVisibility(View.GONE);
                holder.centerNotPlayingIcon.setVisibility(View.GONE);
                holder.rightProgress.setVisibility(View.GONE);
                holder.rightFailIcon.setVisibility(View.GONE);
                holder.rightNotPlayingIcon.setVisibility(View.GONE);
                if (layout.equals("center")) {
                    IFileMessage iModel = (IFileMessage) model;
                    // One status view is chosen per row: download init shows the progress bar and
                    // queues the message for startPendingDownloads, fail shows the fail icon, and
                    // otherwise the idle icon shows unless this row is the one now playing.
                    boolean isAudioPlaying = isAudioPlaying();

                    if (iModel.getDownloadState() == YWMessageType.DownloadState.init) {
                        holder.centerProgress.setVisibility(View.VISIBLE);
                        pendingDownloads.add(iModel);
                    } else if (iModel.getDownloadState() == YWMessageType.DownloadState.fail) {
                        holder.centerFailIcon.setVisibility(View.VISIBLE);
                    } else if (!isAudioPlaying) {
                        holder.centerNotPlayingIcon.setVisibility(View.VISIBLE);
                    } else if (isAudioPlaying && position != getPosition()) {
                        holder.centerNotPlayingIcon.setVisibility(View.VISIBLE);
                    }
                } else if (layout.equals("right")) {
                    IFileMessage iModel = (IFileMessage) model;

                    boolean isAudioPlaying = isAudioPlaying();

                    if (iModel.getDownloadState() == YWMessageType.DownloadState.init) {
                        holder.rightProgress.setVisibility(View.VISIBLE);
                        pendingDownloads.add(iModel);
                    } else if (iModel.getDownloadState() == YWMessageType.DownloadState.fail) {
                        holder.rightFailIcon.setVisibility(View.VISIBLE);
                    } else if (!isAudioPlaying) {
                        holder.rightNotPlayingIcon.setVisibility(View.VISIBLE);
                    } else if (isAudioPlaying && position != getPosition()) {
                        holder.rightNotPlayingIcon.setVisibility(View.VISIBLE);
                    }
                } else if (layout.equals("left")) {
                    IFileMessage iModel = (IFileMessage) model;
                    boolean isAudioPlaying = isAudioPlaying();

                    if (iModel.getDownloadState() == YWMessageType.DownloadState.init) {
                        holder.leftProgress.setVisibility(View.VISIBLE);
                        pendingDownloads.add(iModel);
                    } else if (iModel.getDownloadState() == YWMessageType.DownloadState.fail) {
                        holder.leftFailIcon.setVisibility(View.VISIBLE);
                    } else if (!isAudioPlaying) { // 没有播放，显示静止图标
                        holder.leftNotPlayingIcon.setVisibility(View.VISIBLE);
                    } else if (isAudioPlaying && position != getPosition()) { // 如果audio处于播放状态，但是当前条目并没有播放
                        holder.leftNotPlayingIcon.setVisibility(View.VISIBLE);
                    }
                }
                // The "from" label appears only when the template has a non-empty value, and is
                // hidden again on reuse.
                String from = templateMsg.getFrom();
                if (!TextUtils.isEmpty(from)) {
                    holder.leftFrom.setText(from);
                    holder.leftFrom.setVisibility(View.VISIBLE);
                } else {
                    holder.leftFrom.setVisibility(View.GONE);
                }
            }
            // Reached for any in-range position, whatever the template id.
            bindSucc = true;
        }
        return bindSucc;
    }

    /**
     * Lays out the bubble: "side" shows a head image and a bubble whose width follows the clip
     * length, on the right for the user's own messages and on the left for others; any other value
     * shows a full-width center bubble without heads.
     */
    protected void bindAudioLayout(HeadImageManager headManager, ViewHolder holder,
                                   AudioTemplateMsg audioTemplateMsg,
                                   String loginUserId, String msgTyp, String userId,
                                   YWMessage model) {
        // The match is case-insensitive; an empty or null msgTyp means center layout.
        boolean isAlwaysShowHeader = !TextUtils.isEmpty(msgTyp) && msgTyp.equalsIgnoreCase("side");
        // Every optional part is hidden first so a recycled row keeps nothing from its previous
        // message.
        holder.sendState.setVisibility(View.GONE);
        holder.sendStateProgress.setVisibility(View.GONE);
        holder.leftLayout.setVisibility(View.GONE);
        holder.centerLayout.setVisibility(View.GONE);
        holder.rightLayout.setVisibility(View.GONE);
        holder.leftHead.setVisibility(View.GONE);
        holder.rightHead.setVisibility(View.GONE);

        // Masking keeps only the low 32 bits as a non-negative long, so the length shown and the
        // width computed are never negative.
        long playTime = audioTemplateMsg.getPlayTime() & 0xFFFFFFFFL;
        String time = playTime + "\"";
        long playTimeForDst;
        // Only the width is capped at 60; the label still shows the full length, e.g. 90 prints as
        // 90" but is sized like 60.
        if (playTime > 60) {
            playTimeForDst = 60;
        } else {
            playTimeForDst = playTime;
        }
        // Width grows linearly with length, in dp converted to pixels with rounding. Example at
        // density 2: 10 gives (10 × 1.6949 + 54) × 2 + 0.5 = 142.4, so 142 px; the cap of 60 gives
        // 311 px; height is 30 × 2 + 0.5, so 60 px.
        double ratio = 1.694915254237288;
        int height = (int) (30 * density + 0.5);
        int width = (int) ((playTimeForDst * ratio + 54) * density + 0.5);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);

        holder.leftName.setVisibility(View.GONE);
        // The user's own messages go right or center; all others go left or center.
        if (TextUtils.equals(loginUserId, userId)) {
            if (isAlwaysShowHeader) {
                holder.rightTime.setText(time);
                headManager.setHeadView(holder.rightHead, userId, model.getAuthorAppkey(), true);
                holder.rightHead.setVisibility(View.VISIBLE);
                holder.rightHead.setTag(ChannelManager.getResourceId("id", "head"), userId);
                holder.rightLayout.setVisibility(View.VISIBLE);
                holder.rightLayout.setLayoutParams(lp);
                // The content layout's existing params are changed in place and set back, so
                // whatever an earlier bind set on this recycled row is replaced here.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.contentLayout.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                // A subject id of 0 removes that anchor, so a RIGHT_OF left from a left-side bind
                // cannot conflict with LEFT_OF right_head.
                layoutParams.addRule(RelativeLayout.RIGHT_OF, 0);
                layoutParams.addRule(RelativeLayout.LEFT_OF, ChannelManager.getResourceId("id", "right_head"));
                holder.contentLayout.setLayoutParams(layoutParams);
                holder.contentLayout.setBackgroundResource(ChannelManager.getResourceId("drawable", "aliwx_comment_r"));
                // A send in init state shows the send-state view tagged with its message, for the
                // listener set in createView; while sending, only the progress view shows.
                if (model.getHasSend() == YWMessageType.SendState.init) {
                    holder.sendState.setVisibility(View.VISIBLE);
                    holder.sendState.setTag(model);
                } else if (model.getHasSend() == YWMessageType.SendState.sending) {
                    holder.sendStateProgress.setVisibility(View.VISIBLE);
                }
            } else {
                // Center layout clears both anchors and uses full width, so no head or side rule
                // from a previous bind stays in effect.
                holder.rightHead.setVisibility(View.GONE);
                holder.centerLayout.setVisibility(View.VISIBLE);
                holder.centerTime.setText(time);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.contentLayout.getLayoutParams();
                layoutParams.addRule(RelativeLayout.LEFT_OF, 0);
                layoutParams.addRule(RelativeLayout.RIGHT_OF, 0);
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                holder.contentLayout.setLayoutParams(layoutParams);
                holder.contentLayout.setBackgroundResource(ChannelManager.getResourceId("drawable", "aliwx_center_audio_backgroud_from"));
            }

        } else {
            // Incoming "side" messages put the bubble right of left_head, clear any LEFT_OF from
            // an earlier bind, and show the author's name.
            if (isAlwaysShowHeader) {
                holder.leftTime.setText(time);
                holder.leftTime.setVisibility(View.VISIBLE);
                holder.leftHead.setTag(ChannelManager.getResourceId("id", "head"), userId);
                headManager.setHeadView(holder.leftHead, userId, model.getAuthorAppkey(), false);
                holder.leftHead.setVisibility(View.VISIBLE);
                holder.leftLayout.setVisibility(View.VISIBLE);
                holder.leftLayout.setLayoutParams(lp);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.contentLayout.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.addRule(RelativeLayout.LEFT_OF, 0);
                layoutParams.addRule(RelativeLayout.RIGHT_OF, ChannelManager.getResourceId("id", "left_head"));
                holder.contentLayout.setLayoutParams(layoutParams);
                holder.contentLayout.setBackgroundResource(ChannelManager.getResourceId("drawable", "aliwx_comment_l"));
                bindAuthorName(holder.leftName, model);
            } else {
                // Incoming center bubbles set centerTime visible explicitly, along with the shared
                // center background.
                holder.leftHead.setVisibility(View.GONE);
                holder.centerLayout.setVisibility(View.VISIBLE);
                holder.centerTime.setText(time);
                holder.centerTime.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.contentLayout.getLayoutParams();
                layoutParams.addRule(RelativeLayout.LEFT_OF, 0);
                layoutParams.addRule(RelativeLayout.RIGHT_OF, 0);
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                holder.contentLayout.setLayoutParams(layoutParams);
                holder.contentLayout.setBackgroundResource(ChannelManager.getResourceId("drawable", "aliwx_center_audio_backgroud_from"));
            }
        }
    }

    /**
     * Does nothing until the audio has downloaded. Otherwise it marks the message read and, while
     * another clip plays, stops it and starts this one unless it is the same flipper, so a second
     * tap on the playing row only stops it.
     */
    public void playAudio(YWMessage msg, View v, int position) {
        IFileMessage iFileMessage = (IFileMessage) msg;
        // Messages still downloading or failed are ignored; bindView shows progress or a fail icon
        // for them instead.
        if (iFileMessage.getDownloadState() != YWMessageType.DownloadState.success) {
            return;
        }

        // The player is created lazily with this object as its completion listener, so
        // onCompletion resets the row when playback ends.
        if (audioPlayer == null) {
            audioPlayer = new AudioPlayer();
            audioPlayer.setOnCompletionListener(this);
        }
        // Only Message instances are handled; other YWMessage types fall through without playing.
        if (msg instanceof Message) {

            if (((Message) msg).getHasRead() != YWMessageType.ReadState.read) {
                ((Message) msg).setHasRead(YWMessageType.ReadState.read);
                // The read flag is saved to the database, matched on message id, sender id and
                // conversation id, and the row's unread badge is hidden, if the row has one.
                DataBaseUtils.update(IMChannel.of(), Constract.com3.This, WXAPI.getInstance().getLoginUserId(), "messageId=? and sendId=? and conversationId=?",
                        new String[]{((Message) msg).getMsgId() + "", ((Message) msg).getAuthorUserId(), ((Message) msg).getConversationId()},
                        (Message) msg);
                // 隐藏语音未读的标志
                ImageView unreadView = (ImageView) v.findViewById(ChannelManager.getResourceId("id", "audio_unread"));
                if (unreadView != null)
                    unreadView.setVisibility(View.GONE);
            }
            BaseTemplateMsg templateMsg = null;
            String layout="center";
            // The layout is resolved as in bindView, so the flipper picked here is the one
            // bindView shows for that row.
            if (msg instanceof TemplateMessage) {
                TemplateMessage templateMessage = ((TemplateMessage) msg);
                templateMsg = templateMessage.getTemplateMsg();
                layout=templateMessage.getLayout();
            }
            if (templateMsg instanceof AudioTemplateMsg) {
                AudioTemplateMsg audioTemplateMsg = (AudioTemplateMsg) templateMsg;
                if (!"center".equals(layout)) {
                    if (TextUtils.equals(loginUserId, msg.getAuthorUserId())) {
                        layout = "right";
                    } else {
                        layout = "left";
                    }
                }

                // Recorded before playing so a rebind during playback keeps this row's idle icon
                // hidden.
                this.position = position;

                // URLs not already under IMConstants.rootPath are mapped to a file of the same
                // derived name in that directory, where the downloaded copy is read from.
                String path = audioTemplateMsg.getAudioUrl();
                if (!TextUtils.isEmpty(path) && !path.startsWith(IMConstants.rootPath)) {
                    String file = FileNameUtil.getFileName(path);
                    path = IMConstants.rootPath + File.separator + file;
                }
                // Both stay null only for a layout other than right, left or center.
                ViewFlipper curFlipper = null;
                ImageView notplayingView = null;
                if ("right".equals(layout)) {
                    curFlipper = (ViewFlipper) v.findViewById(ChannelManager.getResourceId("id", "right_audio"));
                    notplayingView = (ImageView) v.findViewById(ChannelManager.getResourceId("id", "right_audio_notplaying"));
                } else if ("left".equals(layout)) {
                    curFlipper = (ViewFlipper) v.findViewById(ChannelManager.getResourceId("id", "left_audio"));
                    notplayingView = (ImageView) v.findViewById(ChannelManager.getResourceId("id", "left_audio_notplaying"));
                } else if ("center".equals(layout)) {
                    curFlipper = (ViewFlipper) v.findViewById(ChannelManager.getResourceId("id", "center_audio"));
                    notplayingView = (ImageView) v.findViewById(ChannelManager.getResourceId("id", "center_audio_notplaying"));
                }
                // While playing, the previous row is reset to its first frame, hidden, its idle
                // icon shown, and the player stopped before any new clip starts.
                if (audioPlayer.isPlaying()) {
                    if (currentFlipper != null) {
                        currentFlipper.stopFlipping();
                        currentFlipper.setDisplayedChild(0);
                        currentFlipper.setVisibility(View.GONE);
                        if (notPlayingIcon != null)
                            notPlayingIcon.setVisibility(View.VISIBLE);

                        audioPlayer.stop();
                    }
                    // Same flipper means the tapped row was the playing one, so it stays stopped;
                    // a different flipper becomes current and starts.
                    if (curFlipper != currentFlipper) {
                        currentFlipper = curFlipper;
                        currentFlipper.setVisibility(View.VISIBLE);
                        currentFlipper.startFlipping();
                        // The idle icon is swapped only when it is a different view; it is hidden
                        // so only the animation shows.
                        if (notplayingView != notPlayingIcon) {
                            notPlayingIcon = notplayingView;
                            notPlayingIcon.setVisibility(View.GONE);
                        }
                        setCompleted(false);

                        audioPlayer.play(path);
                    }
                } else {
                    // With nothing playing, the tapped row's views become current and playback
                    // starts right away.
                    currentFlipper = curFlipper;
                    notPlayingIcon = notplayingView;
                    currentFlipper.setVisibility(View.VISIBLE);
                    notPlayingIcon.setVisibility(View.GONE);
                    currentFlipper.startFlipping();
                    setCompleted(false);
                    audioPlayer.play(path);
                }
            }
        }
    }

    /**
     * The completed flag is read and written only under this object's monitor.
     */
    private synchronized boolean isCompleted() {
        return completed;
    }

    private synchronized void setCompleted(boolean complete) {
        this.completed = complete;
    }

    /**
     * 停止播放语音
     */
    public void stopPlaying() {
        // The row is reset and the player stopped only when a current flipper is known; position
        // becomes -1 so no row matches it in bindView.
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            if (currentFlipper != null) {
                currentFlipper.stopFlipping();
                currentFlipper.setDisplayedChild(0);
                currentFlipper.setVisibility(View.GONE);
                if (notPlayingIcon != null)
                    notPlayingIcon.setVisibility(View.VISIBLE);

                audioPlayer.stop();
                position = -1;
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (currentFlipper != null)
            currentFlipper.setVisibility(View.GONE);
        if (notPlayingIcon != null)
            notPlayingIcon.setVisibility(View.VISIBLE);

        position = -1;

        // The end sound plays only when a playback was started and the flipper is still animating;
        // the flag is then set back to true.
        if (!isCompleted()) {
            if (currentFlipper != null && currentFlipper.isFlipping()) {
                currentFlipper.stopFlipping();
                currentFlipper.setDisplayedChild(0);
                // 声音播放结束提示音
                if (this.mediaPlayer == null && context != null) {
                    this.mediaPlayer = MediaPlayer.create(context,
                            ChannelManager.getResourceId("raw", "play_completed"));
                }
                if (this.mediaPlayer != null) {
                    this.mediaPlayer.setLooping(false);
                    this.mediaPlayer.start();
                }
            }
        }

        setCompleted(true);
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        if(resId == ChannelManager.getResourceId("id", "content_layout")) {
            CrashReporter.d("test", resId+"");
        	Object tag = v.getTag(ChannelManager.getResourceId("id", "pubplat_list_position"));
            if (tag != null && tag instanceof Integer) {
                int position = (Integer) tag;
                
                // The position is checked again because the list may have changed since the row
                // was bound.
                if (dataMessages != null && position >= 0 && position < dataMessages.size()) {
                    YWMessage msg = dataMessages.get(position);
                    playAudio(msg, v, position);
                }
            }
        	
        }
    }

    /**
     * Child views of one inflated row, cached by createView and read by bindView and
     * bindAudioLayout; each of left, center and right has its own time, progress, fail icon, idle
     * icon, flipper and layout.
     */
    class ViewHolder {
        protected TextView showTime;
        protected ImageView divider;
        protected ImageView rightHead;
        public View sendState;
        public View sendStateProgress;

        private TextView rightTime;
        private TextView centerTime;
        private TextView leftTime;

        private ProgressBar leftProgress;
        private ImageView leftFailIcon;
        private ProgressBar centerProgress;
        private ImageView centerFailIcon;
        private ProgressBar rightProgress;
        private ImageView rightFailIcon;
        private ImageView leftNotPlayingIcon;
        private ViewFlipper leftFlipper;
        private ImageView centerNotPlayingIcon;
        private ViewFlipper centerFlipper;
        private ImageView rightNotPlayingIcon;
        private ViewFlipper rightFlipper;
        private View contentLayout;
        private View centerLayout;
        private View leftLayout;
        private View rightLayout;
        protected ImageView leftHead;
        protected TextView leftName;
        private TextView leftFrom;
    }

    /**
     * @return 是否正在播放语音
     */
    public boolean isAudioPlaying() {
        // Returns false until the first playable tap creates the player.
        return (audioPlayer != null) ? audioPlayer.isPlaying() : false;
    }

    /**
     * 启动pending的下载任务
     */
    public void startPendingDownloads() {
        // Drains the queue that bindView fills: each audio template message with a non-empty URL
        // gets a FileDownloadTask, but only when FileDownloadTask.markDownloading returns false
        // for that URL.
        if (pendingDownloads.size() > 0) {
            // ChatUtils.trimOldest is called with a limit of 10 before the loop, so the loop only
            // walks the set that call leaves.
            ChatUtils.trimOldest(pendingDownloads, 10);
            for (IFileMessage message : pendingDownloads) {
                BaseTemplateMsg cMsg = null;
                try {
                    if (message instanceof TemplateMessage) {
                        TemplateMessage cMessage = ((TemplateMessage) message);
                        cMsg = cMessage.getTemplateMsg();
                    }
                    if (cMsg instanceof AudioTemplateMsg) {
                        AudioTemplateMsg audioTemplateMsg = (AudioTemplateMsg) cMsg;
                        String downloadUrl = audioTemplateMsg.getAudioUrl();

                        CrashReporter.d("AudioViewManagerLOAD_URL ", downloadUrl);
                        if (message != null && !TextUtils.isEmpty(downloadUrl) && !FileDownloadTask.markDownloading(downloadUrl)) {
                            new FileDownloadTask(adapter, (Message) message).execute(downloadUrl);
                        }
                    }
                } catch (RejectedExecutionException e) {
                    CrashReporter.w("AudioViewManager", e);
                }
            }
            // The queue is emptied after each run; rows still in init state are queued again when
            // they are next bound.
            pendingDownloads.clear();
        }
    }

    /**
     * Returns -1 after stop or completion, and 0 before any playback, when the field still holds
     * its default.
     */
    public int getPosition() {
        return position;
    }

}
