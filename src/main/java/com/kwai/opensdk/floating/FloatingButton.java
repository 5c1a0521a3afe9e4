/*
 * Shows a draggable icon as a PopupWindow over an activity's decor view, with one instance per
 * activity kept in a static map. A main-looper handler fires five seconds after creation and after
 * each finger lift. It fades the icon to 0.1 alpha and shrinks the window to half size at the
 * position carried in the message. The touch interceptor drags the window, shows a trash view
 * while dragging and snaps to the nearer side edge on release; a drop on the trash icon destroys
 * every instance, and a short tap opens the user center page. The static sharedState carries edge
 * position, side and collapsed look between instances: release writes it, and the constructor and
 * show read it.
 */
package com.kwai.opensdk.floating;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.common.KwaiWebViewActivity;
import com.kwai.opensdk.common.OpenUrls;
import com.kwai.opensdk.common.util.LogUtil;
import com.kwai.opensdk.common.util.ResourceUtil;
import com.kwai.opensdk.common.util.SystemUtil;
import com.kwai.opensdk.pay.util.PayUtils;

import java.util.HashMap;
import java.util.Map;

public class FloatingButton extends PopupWindow {
    /**
     * Side length of the expanded button in pixels, derived from 50 dp; the collapsed window is
     * size / 2 on each side.
     */
    private int size;
    private Activity activity;
    private TrashView trashView;
    /**
     * Main-looper handler whose message (what 0) carries the collapse target x and y in arg1 and
     * arg2; release nulls it and ensureHandler rebuilds it.
     */
    private Handler handler;
    private Message pendingMessage;
    // 按钮是否贴在屏幕左侧
    private boolean atLeftEdge = true;
    // 按钮贴边后的位置
    private float posX;
    private float posY;
    /**
     * Static, so it outlives destroyAll and is shared by every instance; the first constructor
     * creates it.
     */
    public static FloatState sharedState;

    /**
     * Both are set in show() and used by update() to keep y at or below the status bar; before
     * show they are false and 0, so only y <= 0 is clamped, to 0.
     */
    private boolean isFullScreen;
    private int statusBarHeight;
    private int screenWidth, screenHeight;
    private ImageView iconView;
    private int touchSlop;
    /**
     * One animation per instance, reused by every collapse; it ends at 0.1, the same alpha the
     * collapsed look uses.
     */
    private Animation fadeAnimation = new AlphaAnimation(1, 0.1f);
    private long touchDownTime;
    /**
     * True when a touch began on a collapsed icon; such a touch expands the icon but never opens
     * the user center.
     */
    private boolean wasTransparent = false;
    private float rawX, rawY;
    private float downRawX, downRawY;
    /**
     * Set only once a move arrives more than 100 ms after the down; cleared on up and cancel.
     */
    private boolean dragging;

    /**
     * Snapshot of the last released button, read when the next instance is built or shown.
     */
    public static class FloatState {
        boolean removed = false;
        float savedX = 0;
        float savedY;
        // have we been galloped to the left side of the screen?
        boolean leftSide;
        boolean collapsed;

        public FloatState(Activity activity) {
            // Full-screen activities start at the top; others start just below the status bar.
            savedY = SystemUtil.isFullScreen(activity) ? 0 : SystemUtil.getStatusBarHeight(activity);
            leftSide = true;
            collapsed = false;
            removed = false;
        }

        public boolean isRemoved() {
            return removed;
        }
    }

    /**
     * Keyed by Activity; an entry stays until destroy or destroyAll removes it.
     */
    private static Map<Activity, FloatingButton> instances = new HashMap<>(2);

    /**
     * Returns the cached button for this activity, or builds one and caches it, so repeated calls
     * share one window.
     */
    public static FloatingButton getInstance(Activity activity) {
        FloatingButton instance;
        if (!instances.containsKey(activity)) {
            instance = new FloatingButton(activity);
            instances.put(activity, instance);
        } else {
            instance = instances.get(activity);
        }
        return instance;
    }

    /**
     * The context must be an Activity, since it is cast to one; any other context throws
     * ClassCastException here.
     */
    public FloatingButton(Context context) {
        activity = (Activity) context;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        size = PayUtils.dipToPx(context, 50);

        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                animateToEdge(msg.arg1, msg.arg2);
            }
        };

        trashView = new TrashView(context);

        screenWidth = getScreenWidth();
        screenHeight = getScreenHeight();

        // The first instance starts at the new state's position (below the status bar); later
        // instances take the saved edge position and side, so the next collapse and snap use the
        // same edge.
        if (sharedState == null) {
            sharedState = new FloatState((Activity)context);
            posY = sharedState.savedY;
        } else {
            posX = sharedState.savedX;
            posY = sharedState.savedY;
            atLeftEdge = sharedState.leftSide;
        }

        // The collapse is scheduled at the saved position, not posX, so the first collapse matches
        // where show() places the window.
        ensureHandler();
        pendingMessage = handler.obtainMessage();
        pendingMessage.what = 0;
        pendingMessage.arg1 = (int) sharedState.savedX;
        pendingMessage.arg2 = (int) sharedState.savedY;
        handler.sendMessageDelayed(pendingMessage, 5000);

        iconView = new ImageView(context);
        iconView.setMinimumWidth(size);
        iconView.setMinimumHeight(size);
        iconView.setImageResource(ResourceUtil.getDrawableId(context, "kwai_sdk_person_icon"));
        setContentView(iconView);

        // Restores the look a released collapsed button had, so a new activity shows it already
        // collapsed.
        if (sharedState.collapsed) {
            setWidth(size / 2);
            setHeight(size / 2);
            iconView.setAlpha(0.1f);
        } else {
            setWidth(size);
            setHeight(size);
            iconView.setAlpha(1f);
        }

        // Non-focusable so key input stays with the activity; the interceptor returns true, so it
        // consumes every event.
        setFocusable(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(false);
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Kept for every action because ACTION_UP uses them for the edge choice and the
                // tap distance test.
                rawX = event.getRawX();
                rawY = event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downRawX = event.getRawX();
                        downRawY = event.getRawY();
                        // Refreshed on each down, so a rotation between drags gives the right
                        // bounds.
                        screenWidth = getScreenWidth();
                        screenHeight = getScreenHeight();
                        // Any alpha other than 1 means the icon was collapsed or mid-fade.
                        wasTransparent = iconView.getAlpha() != 1;
                        iconView.setAlpha(1f);
                        // The touch holds off the idle collapse until the finger lifts; a fade
                        // under way stops without collapsing.
                        handler.removeMessages(0);
                        if (fadeAnimation.hasStarted()) {
                            fadeAnimation.setAnimationListener(null);
                            fadeAnimation.cancel();
                        }
                        touchDownTime = System.currentTimeMillis();
                        {
                            // A collapsed icon jumps to full size centred under the finger, with y
                            // held in 0..screenHeight - size; e.g. size 150 and rawY 40 give y 0,
                            // which update then raises to the status bar height when not full
                            // screen.
                            if (wasTransparent) {
                                if (rawY < size / 2) { // 高度太上了
                                    update((int) event.getRawX() - size / 2, 0);
                                } else if (rawY > screenHeight - size / 2) { // 掉出去了
                                    update((int) event.getRawX() - size / 2, screenHeight - size);
                                } else {
                                    update((int) event.getRawX() - size / 2, (int) event.getRawY() - size / 2);
                                }
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Moves within 100 ms of the down are ignored, so a quick tap with jitter
                        // does not move the window.
                        if (System.currentTimeMillis() - touchDownTime > 100) {
                            // if it's dragging
                            dragging = true;
                            if (rawY < size / 2) { // 高度太上了
                                update((int) event.getRawX() - size / 2, 0);
                            } else if (rawY > screenHeight - size / 2) { // 掉出去了
                                update((int) event.getRawX() - size / 2, screenHeight - size);
                            } else {
                                update((int) event.getRawX() - size / 2, (int) event.getRawY() - size / 2);
                            }
                            // trashView is null after release, so a move reaching a released
                            // instance skips the trash.
                            if (trashView != null) {
                                showTrash();
                                trashView.updateHighlight(event.getRawX(), event.getRawY());
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // The side comes from the lift point against half the screen width; e.g.
                        // width 1080 and rawX 600 pick the right edge, posX 1080 - size.
                        if (rawX < screenWidth / 2) {
                            atLeftEdge = true;
                            posX = 0;
                            posY = event.getRawY() - size / 2;
                        } else {
                            atLeftEdge = false;
                            posX = screenWidth - size;
                            posY = event.getRawY() - size / 2;
                        }
                        // Only a drag moves the window to the edge; a tap leaves it in place
                        // though posX and posY are still updated.
                        if (dragging) {
                            update((int) posX, (int) posY);
                            ensureHandler();
                            hideTrash();
                            // A drop on the trash icon dismisses every instance, this one
                            // included, and the break skips rescheduling the collapse.
                            if (trashView.isInside(event.getRawX(), event.getRawY())) {
                                FloatingButton.destroyAll();
                                if (sharedState != null) {
                                    sharedState.removed = true;
                                }
                                break;
                            }
                        }
                        float xDif = downRawX - rawX;
                        float yDif = downRawY - rawY;
                        // A tap counts only if both axes moved less than the touch slop, no drag
                        // happened and the icon was fully visible at the down.
                        if (Math.abs(xDif) < touchSlop && Math.abs(yDif) < touchSlop && !dragging && !wasTransparent) {
                            openUserCenter((Activity)context);
                        }
                        wasTransparent = false;
                        // The handler may have been nulled by a release, so it is rebuilt before
                        // the collapse is rescheduled at the snapped edge.
                        ensureHandler();
                        handler.removeMessages(0);
                        pendingMessage = handler.obtainMessage();
                        pendingMessage.what = 0;
                        pendingMessage.arg1 = (int) posX;
                        pendingMessage.arg2 = (int) posY;
                        handler.sendMessageDelayed(pendingMessage, 5000);
                        touchDownTime = 0;
                        dragging = false;
                        break;
                    // A cancel neither snaps nor reschedules, and the down already removed the
                    // pending collapse, so none stays queued.
                    case MotionEvent.ACTION_CANCEL:
                        touchDownTime = 0;
                        dragging = false;
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Fades for 500 ms, then sets alpha 0.1 and shrinks the window to half size. On the right edge
     * x moves by size / 2 to keep the half-size window flush: width 1080 and size 150 give targetX
     * 930, so the window sits at 1005 with width 75, ending at 1080. A touch down clears this
     * listener first, so a cancelled fade never collapses.
     */
    private void animateToEdge(final int targetX, final int targetY) {
        fadeAnimation.setDuration(500);
        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                iconView.setAlpha(0.1f);
                if (atLeftEdge) {
                    update(targetX, targetY, size / 2, size / 2);
                } else {
                    update(targetX + size / 2, targetY, size / 2, size / 2);
                }
            }
        });
        iconView.startAnimation(fadeAnimation);
    }

    /**
     * Releases every instance, then empties the map; sharedState keeps what the last release
     * wrote, and HashMap order decides which instance that is.
     */
    public static void destroyAll() {
        for (Activity activity : instances.keySet()) {
            FloatingButton instance = instances.get(activity);
            instance.release();
        }
        instances.clear();
    }

    /**
     * Releases and forgets only this activity's button; other activities keep theirs.
     */
    public static void destroy(Activity activity) {
        if (instances.containsKey(activity)) {
            FloatingButton instance = instances.get(activity);
            instance.release();
            instances.remove(activity);
        }
    }

    /**
     * Attaches to the decor root only when detached, so repeated move events add it once.
     */
    private void showTrash() {
        if (trashView.getParent() == null) {
            ViewGroup container = (ViewGroup) activity.getWindow().getDecorView().getRootView();
            container.addView(trashView);
        }
    }

    private void hideTrash() {
        ViewGroup container = (ViewGroup) activity.getWindow().getDecorView().getRootView();
        if (container != null) {
            container.removeView(trashView);
        }
    }

    /**
     * Does nothing without a game token; otherwise opens the web view on a redirect URL built from
     * app id, game id and token that leads to the user center URL.
     */
    private static void openUserCenter(Activity activity) {
        if (KwaiAPIFactory.getGameToken() != null) {
            Intent intent = new Intent(activity, KwaiWebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("extra_need_show_title", true);
            bundle.putString("extra_title", "用户中心");
            bundle.putString("extra_url", OpenUrls.getGameRedirectUrl(KwaiAPIFactory.getAppId(), KwaiAPIFactory.getGameToken().getGameId(), KwaiAPIFactory.getGameToken().getGameToken(), OpenUrls.getUserCenterUrl(KwaiAPIFactory.getHasChange())));
            bundle.putInt("extra_request_code", KwaiWebViewActivity.REQUEST_CODE_USER_CENTER);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }

    /**
     * From API 17 the real display metrics include system bars; older versions use the system
     * resources metrics.
     */
    private int getScreenWidth(){
        int screenWidth;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
            screenWidth = metrics.widthPixels;
        } else {
            screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        }
        return screenWidth;
    }

    private int getScreenHeight() {
        int screenHeight;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
            screenHeight = metrics.heightPixels;
        } else {
            screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        }
        return screenHeight;
    }

    /**
     * Saves side, edge position and collapsed state (alpha not 1) before tearing down, so the next
     * instance and show resume there. It then cancels the pending collapse and the fade and
     * dismisses, logging any error.
     */
    private void release() {
        if (sharedState != null) {
            sharedState.leftSide = atLeftEdge;
            sharedState.savedX = posX;
            sharedState.savedY = posY;
            sharedState.collapsed = iconView.getAlpha() != 1;
        }
        if (handler != null) {
            handler.removeMessages(0);
        }
        trashView = null;
        pendingMessage = null;
        handler = null;
        if (fadeAnimation != null) {
            fadeAnimation.cancel();
            fadeAnimation.reset();
        }
        try {
            dismiss();
        } catch (Throwable throwable) {
            LogUtil.e("FloatingButton", throwable.getMessage());
        }
    }

    /**
     * Rebuilds the same collapse handler after release has nulled it.
     */
    private void ensureHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    animateToEdge(msg.arg1, msg.arg2);
                }
            };
        }
    }

    /**
     * Shows only if not already showing and the activity is not finishing. A collapsed button on
     * the right is shifted by size / 2, as in animateToEdge. If showAtLocation throws, the window
     * is dismissed and show is retried after 200 ms.
     */
    public void show() {
        if (!isShowing() && activity != null && !activity.isFinishing()) {
            isFullScreen = SystemUtil.isFullScreen(activity);
            statusBarHeight = SystemUtil.getStatusBarHeight(activity);
            float xPos = sharedState.savedX;
            if (!sharedState.leftSide && sharedState.collapsed) {
                xPos = sharedState.savedX + size / 2;
            }
            try {
                showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, (int)xPos, (int)sharedState.savedY);
            } catch (Throwable throwable) {
                LogUtil.e("Error,", throwable.getMessage());
                try {
                    dismiss();
                } catch (Throwable throwableInner) {

                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        show();
                    }
                }, 200);
            }
        }
    }

    /**
     * Always resizes to the full size, so any move through here expands a collapsed window.
     */
    @Override
    public void update(int x, int y) {
        update(x, (!isFullScreen && (y <= statusBarHeight)) ? statusBarHeight : y, size, size);
    }

    /**
     * Every move and resize, collapse included, passes through here, so y stays at or below the
     * status bar unless the activity is full screen.
     */
    @Override
    public void update(int x, int y, int width, int height) {
        super.update(x, (!isFullScreen && (y <= statusBarHeight)) ? statusBarHeight : y, width, height);
    }
}
