/*
 * Chooses the bitmap for avatar ImageViews in a list adapter, covering contacts, tribes and rooms,
 * conversations and custom avatar paths. The loading paths first try the shared HeadImageCache. On
 * a miss they show a default bitmap and, unless ImageViewLoadTask.bindImageView accepts the view,
 * start an async load task with the compress flag, a 10000 ms timeout and quality 100, adding a
 * corner radius when isNeedRoundRectHead says so. While views are bound, contacts that need
 * profile data are gathered in noHeadSet and online-tracked ids in onlineSet. loadAyncHead later
 * hands these sets to ContactInfoLoader and TaskDispatcher, and the refresh callback asks the
 * adapter to redraw. Offline contacts whose avatar is cached are shown with a grayscale copy that
 * is itself cached.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.aop.AdviceObjectInitUtil;
import com.alibaba.mobileim.aop.AspectHeadImage;
import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;
import com.alibaba.mobileim.kit.common.IWwAsyncBaseAdapter;
import com.alibaba.mobileim.lib.presenter.contact.IIMContact;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class HeadImageManager extends AspectHeadImage {

    private static final String TAG = HeadImageManager.class.getSimpleName();
    private IWwAsyncBaseAdapter mAdapter;
    private Activity mContext;
    /**
     * Only passed to ContactInfoLoader.load together with noHeadSet; nothing in this class adds to
     * it or reads it.
     */
    private Set<String> isLoadingInfoSet = new HashSet<>();
    private Bitmap defaultHead;
    private Bitmap defaultTribeHead;
    private Bitmap defaultRoomHead;
    /**
     * Field initializers run before the constructor body, so the cache already exists when the
     * constructor pulls the default bitmaps from it.
     */
    private HeadImageCache cache = HeadImageCache.getInstance(4);
    private Set<String> noHeadSet;//头像为空 或者 已加载头像 但是时间过长需要刷新
    /**
     * Holds the appKey prefix plus the userId, added each time a head is bound with needOline
     * true; the LinkedHashSet keeps insertion order and drops repeats.
     */
    private Set<String> onlineSet;
    /**
     * Stays 0 until setMaxVisible is called, and is only forwarded to ContactInfoLoader.load.
     */
    private int maxVisibleCount;
    /**
     * Read once at construction and passed through setCompress to every load task started here.
     */
    private boolean mNeedCompress;
    private BaseAdvice advice;

    @Override
    public void recycle() {

    }

    /**
     * The three default bitmaps are fetched once here, so later bindings reuse the same Bitmap
     * objects instead of asking the cache again.
     */
    public HeadImageManager(Activity context, IWwAsyncBaseAdapter adapter) {
        mNeedCompress = IMSdkFacade.getInstance().enableCompressContactHead();
        advice = AdviceObjectInitUtil.initAdvice(PointCutEnum.CHATTING_FRAGMENT_UI_POINTCUT, this);
        this.mContext = context;
        mAdapter = adapter;
        defaultHead = cache.getDefaultHead(true);
        defaultTribeHead = cache.getDefaultTribeHead(true);
        defaultRoomHead = cache.getDefaultRoomHead();
        noHeadSet = new LinkedHashSet<String>();
        onlineSet = new LinkedHashSet<String>();
    }

    /**
     * Meant to run after a pass of view binding. The loader gets the contacts collected in
     * noHeadSet, and the online set is dispatched with mRefreshRunnable only when it is non-empty,
     * so a pass with no online tracking schedules no refresh.
     */
    public void loadAyncHead() {
        ContactInfoLoader.load(noHeadSet, isLoadingInfoSet, mAdapter, mContext, maxVisibleCount);
        if (onlineSet.size() > 0) {
            TaskDispatcher.getInstance().dispatch(1, onlineSet, mRefreshRunnable);
        }
    }

    @Override
    public void setMaxVisible(int max) {
        maxVisibleCount = max;

    }


    /**
     * 自定义头像
     *
     * @param iv     头像的imageview
     * @param resId  默认的头像资源
     * @param avator 头像路径
     */
    public void setCustomHeadView(ImageView iv, int resId, String avator) {
        // A null or empty avator never reaches the cache; it falls back to resId, or to the
        // drawable looked up by name when resId is 0.
        if (!TextUtils.isEmpty(avator)) {
            Bitmap head = cache.get(avator);
            if (head != null) {
                iv.setImageBitmap(head);
            } else {
                // The placeholder is set before the load starts, so the view does not keep its
                // previous bitmap while the load runs.
                iv.setImageResource(resId);
                // When bindImageView returns true, no task is started; only on false is a new
                // ImageLoadTask created, and that task is given no ImageView.
                if (!ImageViewLoadTask.bindImageView(avator, iv)) {
                    if (isNeedRoundRectHead()) {
                        new ImageLoadTask(cache, null, 1).setCompress(mNeedCompress).setTimeout(10000).setQuality(100).setCornerRadius(getRoundRectRadius()).execute(avator);
                    } else {
                        new ImageLoadTask(cache, null, 2).setCompress(mNeedCompress).setTimeout(10000).setQuality(100).execute(avator);
                    }
                }
            }
        } else {
            if (resId != 0) {
                iv.setImageResource(resId);
            } else {
                iv.setImageResource(ResourceHelper.getResourceId(mContext, "drawable", "aliwx_tribe_head_default"));
            }
        }
    }

    /**
     * 显示好友或者自己的头像
     *
     * @param iv        -待显示的头像对应的imageview
     * @param userId    -用户id
     * @param appKey    -好友的appKey
     * @param needOline -是否需要获取用户在线信息
     */
    public void setHeadView(ImageView iv, String userId, String appKey, boolean needOline) {
        // An empty userId skips both the online set and the contact lookups and shows defaultHead.
        if (!TextUtils.isEmpty(userId)) {
            if (needOline) {
                String b = AccountInfoTools.getPrefixByAppKey(appKey);
                onlineSet.add(b + userId);
            }
            // Lookups run in order: ImUtils by userId and appKey, then WXAPI by userId alone; if
            // both miss, the default head is shown.
            IYWContact contact = ImUtils.getContact(userId, appKey);
            if (contact != null) {
                // needOline is passed in as the starting online flag; for IIMContact contacts it
                // is replaced by their own online status.
                setOnlineHeadView(iv, contact, needOline);
                return;
            } else {
                CrashReporter.w(TAG, "contact null");
                contact = WXAPI.getInstance().getWXIMContact(userId);
                if (contact != null) {
                    setOnlineHeadView(iv, contact, needOline);
                    return;
                }
            }
        }

        iv.setImageBitmap(defaultHead);
    }


    /**
     * 使用传入的contact设置头像，contact为空时根据userId获取。
     *
     * @param iv        -待显示的头像对应的imageview
     * @param userId    -用户id
     * @param appKey    -好友的appKey
     * @param needOline -是否需要获取用户在线信息
     * @param contact   -要显示头像的contact
     */
    public void setHeadView(ImageView iv, String userId, String appKey, boolean needOline, IYWContact contact) {
        // Follows the same flow as the four-argument overload, except the caller's contact
        // replaces the ImUtils lookup; a null contact still falls back to WXAPI.
        if (!TextUtils.isEmpty(userId)) {
            if (needOline) {
                String b = AccountInfoTools.getPrefixByAppKey(appKey);
                onlineSet.add(b + userId);
            }
            if (contact != null) {
                setOnlineHeadView(iv, contact, needOline);
                return;
            } else {
                CrashReporter.w(TAG, "contact null");
                contact = WXAPI.getInstance().getWXIMContact(userId);
                if (contact != null) {
                    setOnlineHeadView(iv, contact, needOline);
                    return;
                }
            }
        }

        iv.setImageBitmap(defaultHead);
    }


    public void setHeadView(ImageView iv, Conversation cov) {
        // P2P and SHOP conversations are drawn as contacts with online tracking on, Tribe
        // conversations use the tribe icon, and any other type leaves iv as it was.
        if (cov.getConversationType() == YWConversationType.P2P || cov.getConversationType() == YWConversationType.SHOP) {
            ContactConversationTarget utarget = (ContactConversationTarget) cov.getTarget();
            IYWContact contact = utarget.getContact();
            setHeadView(iv, contact.getUserId(), contact.getAppKey(), true);
        } else if (cov.getConversationType() == YWConversationType.Tribe) {
            TribeConversationTarget tribeTarget = (TribeConversationTarget) cov.getTarget();
            YWTribe tribe = tribeTarget.getTribe();
            if (!TextUtils.isEmpty(tribe.getTribeIcon())) {
                Bitmap bmp = cache.get(tribe.getTribeIcon());
                if (bmp != null) {
                    iv.setImageBitmap(bmp);
                } else {
                    iv.setImageBitmap(defaultTribeHead);
                    if (!ImageViewLoadTask.bindImageView(tribe.getTribeIcon(), iv)) {
                        if (isNeedRoundRectHead()) {
                            new ImageLoadTask(cache, null, 1).setCompress(mNeedCompress).setTimeout(10000).setQuality(100).setCornerRadius(getRoundRectRadius()).execute(tribe.getTribeIcon());
                        } else {
                            new ImageLoadTask(cache, null, 2).setCompress(mNeedCompress).setTimeout(10000).setQuality(100).execute(tribe.getTribeIcon());
                        }
                    }
                }
            } else {
                iv.setImageBitmap(defaultTribeHead);
            }
        }
    }

    public void setHeadView(ImageView iv, YWTribe tribe) {
        if (!TextUtils.isEmpty(tribe.getTribeIcon())) {
            Bitmap bmp = cache.get(tribe.getTribeIcon());
            if (bmp != null) {
                iv.setImageBitmap(bmp);
            } else {
                // Unlike the conversation overload, the placeholder depends on the tribe type:
                // CHATTING_TRIBE gets the tribe default and every other type gets the room
                // default.
                if (tribe.getTribeType() == YWTribeType.CHATTING_TRIBE) {
                    iv.setImageBitmap(defaultTribeHead);
                } else {
                    iv.setImageBitmap(defaultRoomHead);
                }
                if (!ImageViewLoadTask.bindImageView(tribe.getTribeIcon(), iv)) {
                    if (isNeedRoundRectHead()) {
                        new ImageLoadTask(cache, null, 1).setCompress(mNeedCompress).setTimeout(10000).setQuality(100).setCornerRadius(getRoundRectRadius()).execute(tribe.getTribeIcon());
                    } else {
                        new ImageLoadTask(cache, null, 2).setCompress(mNeedCompress).setTimeout(10000).setQuality(100).execute(tribe.getTribeIcon());
                    }
                }
            }
        } else {
            if (tribe.getTribeType() == YWTribeType.CHATTING_TRIBE) {
                iv.setImageBitmap(defaultTribeHead);
            } else {
                iv.setImageBitmap(defaultRoomHead);
            }
        }
    }

    public void setRoomDefaultHeadView(ImageView iv) {
        iv.setImageBitmap(defaultRoomHead);
    }

    /**
     * 显示群的的头像
     */
    public void setTribeDefaultHeadView(ImageView iv) {
        iv.setImageBitmap(defaultTribeHead);
    }

    /**
     * 显示普通的头像
     */
    private void setNormalHeadView(ImageView iv, IYWContact contact) {
        // Unlike the online variant, this passes true as the load task's online flag where that
        // variant passes isOnline.
        if (contact != null) {
            String path = contact.getAvatarPath();
            // One fixed default-avatar path is replaced by another fixed path before the lookup,
            // so such contacts are cached and loaded under the replacement path.
            if (TextUtils.equals(path, "http://img.cdn.example/default_head.jpg")) {
                path = "http://img.cdn.example/system_head.png";
            }
            if (!TextUtils.isEmpty(path)) {
                Bitmap head = cache.get(path);
                if (head != null) {
                    iv.setImageBitmap(head);
                } else {
                    iv.setImageBitmap(defaultHead);
                    if (!ImageViewLoadTask.bindImageView(path, iv)) {
                        if (isNeedRoundRectHead()) {
                            new ImageViewLoadTask(cache, iv, null, true, 1).setCompress(mNeedCompress).setTimeout(10000).setQuality(100).setCornerRadius(getRoundRectRadius()).execute(path);
                        } else {
                            new ImageViewLoadTask(cache, iv, null, true, 2).setCompress(mNeedCompress).setTimeout(10000).setQuality(100).execute(path);
                        }
                    }
                }
                // Even when the head is already cached, IIMContact profiles older than a day are
                // queued for a refresh.
                if (contact instanceof IIMContact) {
                    addForceUpdate((IIMContact) contact);
                }
            } else {
                handleHeadLoadWhenPathEmpty(iv, contact);
            }
        } else {
            iv.setImageBitmap(defaultHead);
        }
    }

    /**
     * 获取在线状态，然后显示相应头像
     */
    @Deprecated
    private void setOnlineHeadView(ImageView iv, IYWContact contact) {
        if (contact != null) {
            String path = contact.getAvatarPath();
            if (TextUtils.equals(path, "http://img.cdn.example/default_head.jpg")) {
                path = "http://img.cdn.example/system_head.png";
            }
            if (!TextUtils.isEmpty(path)) {
                Bitmap head = cache.get(path);
                // Any contact that is not an IIMContact counts as online; an IIMContact counts as
                // online only when its status is 0.
                boolean isOnline = !(contact instanceof IIMContact && ((IIMContact) contact).getOnlineStatus() != 0);
                handleOnlineHeadLoad(iv, contact, path, head, isOnline);
            } else {
                handleHeadLoadWhenPathEmpty(iv, contact);
            }
        } else {
            iv.setImageBitmap(defaultHead);
        }
    }

    /**
     * Only IIMContacts that report isNeedRequestServer are queued by lid for ContactInfoLoader;
     * every other contact just gets the default head.
     */
    private void handleHeadLoadWhenPathEmpty(ImageView iv, IYWContact contact) {
        if (contact instanceof IIMContact) {
            if (((IIMContact) contact).isNeedRequestServer()) {
                noHeadSet.add(((IIMContact) contact).getLid());
            }
        }
        iv.setImageBitmap(defaultHead);
    }

    /**
     * 获取在线状态，然后显示相应头像
     */
    private void setOnlineHeadView(ImageView iv, IYWContact contact, boolean isOnline) {
        if (contact != null) {
            String path = contact.getAvatarPath();
            if (TextUtils.equals(path, "http://img.cdn.example/default_head.jpg")) {
                path = "http://img.cdn.example/system_head.png";
            }
            if (!TextUtils.isEmpty(path)) {
                Bitmap head = cache.get(path);
                if (contact instanceof IIMContact) {
                    // Status 0 is treated as online; a contact that is not an IIMContact keeps the
                    // caller's flag, which setHeadView supplies as needOline.
                    isOnline = (((IIMContact) contact).getOnlineStatus() == 0);
                }
                handleOnlineHeadLoad(iv, contact, path, head, isOnline);
            } else {
                handleHeadLoadWhenPathEmpty(iv, contact);
            }
        } else {
            iv.setImageBitmap(defaultHead);
        }
    }

    /**
     * With a cached head, an online contact sees it directly and an offline one sees a grayscale
     * copy; without a cached head, the default is shown and isOnline is handed to the new
     * ImageViewLoadTask.
     */
    private void handleOnlineHeadLoad(ImageView iv, IYWContact contact, String path, Bitmap head, boolean isOnline) {
        if (head != null) {
            if (isOnline) {
                iv.setImageBitmap(head);
            } else {
                // The grayscale copy is cached under path plus "_offline", so toGrayscale runs
                // once per path while that entry stays cached: the first offline bind of path p
                // computes and stores it, and the second only reads it.
                Bitmap offlineHead = cache.get(path + "_offline");
                if (offlineHead == null) {
                    offlineHead = ImageViewLoadTask.toGrayscale(head);
                    cache.put(path + "_offline", offlineHead);
                }
                iv.setImageBitmap(offlineHead);
            }
        } else {
            iv.setImageBitmap(defaultHead);
            if (!ImageViewLoadTask.bindImageView(path, iv)) {
                if (isNeedRoundRectHead()) {
                    new ImageViewLoadTask(cache, iv, null, isOnline, 1).setCompress(mNeedCompress).setTimeout(10000).setQuality(100).setCornerRadius(getRoundRectRadius()).execute(path);
                } else {
                    new ImageViewLoadTask(cache, iv, null, isOnline, 2).setCompress(mNeedCompress).setTimeout(10000).setQuality(100).execute(path);
                }

            }
        }
        // Runs after both branches, so the profile-age check happens whether the head was cached
        // or just requested.
        if (contact instanceof IIMContact) {
            addForceUpdate((IIMContact) contact);//修改profile更新时间
        }
    }


    /**
     * Queues a profile refresh when the last fetch was more than 86,400,000 ms (24 hours, which
     * fits in an int) ago, or when that time lies in the future. For example, a fetch 25 hours ago
     * gives 90,000,000, which is over the limit, so the lid is added and the timestamp is reset to
     * now; later calls within the next day then add nothing.
     */
    public void addForceUpdate(IIMContact contact) {
        long lastUpdate = System.currentTimeMillis() - contact.getLastUpdateProfile();//最后一次拉profile距离现在的时间
        if (lastUpdate > 1000 * 3600 * 24 || lastUpdate < 0) {
            noHeadSet.add(contact.getLid());
            contact.setLastUpdateProfile(System.currentTimeMillis());
        }
    }

    /**
     * Handed to TaskDispatcher by loadAyncHead; when the adapter is null it does nothing.
     */
    private Runnable mRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChangedWithAsyncLoad();
            }
        }
    };

}
