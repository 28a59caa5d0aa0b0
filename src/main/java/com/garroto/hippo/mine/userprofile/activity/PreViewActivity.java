/*
 * Shows a full-screen preview of the user's avatar or cover image and, when the viewer is the
 * owner, lets them pick, crop and upload a replacement. Intent extras set two modes: a square,
 * circle-masked avatar frame, or a 3:4 cover frame with a drawn rounded border. A new image comes
 * back through onActivityResult, is shown at once, and is sent down a callback chain: avatars are
 * uploaded and then saved as a profile field, while covers are first processed, then uploaded,
 * then saved together with the processed URL. The loading dialog is shown before that chain
 * starts, and every success or failure path dismisses it; success also sets the activity result to
 * the new URL and finishes. Static bridge methods let the nested callback classes reach private
 * members.
 */
package com.garroto.hippo.mine.userprofile.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.features.ImageShapeFeature;
import com.garroto.hippo.base.DataCallback;
import com.garroto.hippo.base.track.TrackFragmentActivity;
import com.garroto.hippo.hema_mine_kmp.UserProfileService;
import com.garroto.hippo.uikit.dialog.HMDialog;
import com.garroto.hippo.uikit.dialog.DialogToast;
import com.garroto.hippo.uikit.dialog.LoadingDialog;

import java.util.ArrayList;

import hema.location.ActivityInitializer;
import hema.location.ClickListenerWrapper;
import hema.location.CollectionUtils;
import hema.location.ColorParser;
import hema.location.DensityUtils;
import hema.location.DrawableFactory;
import hema.location.FourArgCallback;
import hema.location.ProfilePhotoHelper;
import hema.location.SpmTracker4;

import kotlin.Unit;

/**
 * Every method first checks the static IpChange field; when it holds an instance, the call and its
 * arguments are forwarded there and the body below is skipped.
 */
public class PreViewActivity extends TrackFragmentActivity {
    
    /**
     * Stays null unless set from outside; while null, every method runs its own body.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * Used as the image inset, the border inset and the corner dot radius, so the border in
     * BorderDrawable lines up with the image margins set in updateLayout; at a density of 3 this
     * is 15 px.
     */
    public final int cornerRadius = DensityUtils.dp2px(5.0f);
    
    private TUrlImageView profileImage;
    
    private View imageContainer;
    private TextView changeText;
    
    /**
     * URL-decoded from the "image_url" extra in onCreate and loaded by refreshImage; it is not
     * replaced when a newly picked image is previewed.
     */
    private String imageUrl;
    /**
     * True only when the "isSelf" extra is exactly "1"; it controls whether the change button is
     * shown and tracked.
     */
    private boolean isSelf;
    /**
     * True only when the "change_icon" extra is exactly "1"; it selects avatar mode over cover
     * mode for layout, image shape, picker, upload path and tracking names.
     */
    private boolean changeIcon;
    
    /**
     * Created at the end of onCreate and set to null in onDestroy, so callbacks arriving after
     * destruction find null and skip the dialog.
     */
    @Nullable
    private LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        IpChange $ipChange = PreViewActivity.$ipChange;
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("d9c272d2", new Object[]{this, savedInstanceState});
            return;
        }
        // The layout must be set before initViews, which looks up its views by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_preview);
        ActivityInitializer.init(thisActivity);
        // Using "1".equals on the extra gives false when the extra is missing, so a plain launch
        // opens cover mode without the change button.
        changeIcon = "1".equals(getIntent().getStringExtra("change_icon"));
        isSelf = "1".equals(getIntent().getStringExtra("isSelf"));
        // Decoded before initViews so that refreshImage, reached through the posted updateLayout,
        // loads the readable URL.
        imageUrl = Uri.decode(getIntent().getStringExtra("image_url"));
        initViews();

        // Built after initViews, but still before the posted updateLayout runs, because posted
        // work waits until onCreate returns.
        loadingDialog = (LoadingDialog) new LoadingDialog(this).setMessage("加载中").setOnDismissListener(new DialogInterface.OnDismissListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onDismiss(DialogInterface dialog) {
                IpChange change = $ipChange;
                if (change instanceof IpChange) {
                    change.ipc$dispatch("7c9109f4", new Object[]{this, dialog});
                    return;
                }
            }
        });
    }

    private void initViews() {
        IpChange $ipChange = PreViewActivity.$ipChange;
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("56c6c68", new Object[]{this});
            return;
        }

        // Both the back button and a tap anywhere on the root close the preview without setting a
        // result.
        findViewById(R.id.iv_profile_back).setOnClickListener(v -> this.onBackClick(v));
        findViewById(R.id.ll_root).setOnClickListener(v -> this.onRootClick(v));

        profileImage = findViewById(R.id.iv_profile_image);
        
        changeText = findViewById(R.id.tv_profile_change);
        // Only the owner sees the change button; for others it is GONE, so it takes no space and
        // cannot be clicked.
        changeText.setVisibility(isSelf ? View.VISIBLE : View.GONE);
        if (isSelf) {
            // The exposure event is sent only when the button is actually visible.
            SpmTracker4.forActivity(this).setEventName("Change_EXP").setSpm("changephoto.1").trackExposure(changeText);
        }
        // A transparent pill with a thin white outline: 20 dp corner radius and a 0.5 dp stroke.
        changeText.setBackground(DrawableFactory.createRoundStroke(R.color.transparent, DensityUtils.dp2px(20.0f), DensityUtils.dp2px(0.5f), R.color.white));
        // ClickListenerWrapper sits between the click and onChangeClick; what it adds to the click
        // is not visible here.
        changeText.setOnClickListener(new ClickListenerWrapper(v -> this.onChangeClick(v)));
        
        imageContainer = findViewById(R.id.fr_iv_container);
        // Posting defers sizing until onCreate has finished, so mode flags, views and the loading
        // dialog are all set when updateLayout runs.
        imageContainer.post(() -> this.updateLayout());
    }

    /**
     * Finishes without calling setResult, so the caller sees no new image URL.
     */
    private void onBackClick(View v) {
        IpChange $ipChange = PreViewActivity.$ipChange;
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("8d050128", new Object[]{this, v});
            return;
        }
        finish();
    }

    private void onRootClick(View v) {
        IpChange $ipChange = PreViewActivity.$ipChange;
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("91037249", new Object[]{this, v});
            return;
        }
        finish();
    }

    private void onChangeClick(View v) {
        IpChange $ipChange = PreViewActivity.$ipChange;
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("9501e36a", new Object[]{this, v});
            return;
        }
        confirmChange();
    }

    /**
     * Sizes the image frame for the current mode, applies the matching mask, then loads the image.
     * With a 1080×2340 px screen and a density of 3, the first value is 2340 − 702 = 1638 and the
     * second is 1080 − 144 = 936.
     */
    private void updateLayout() {
        IpChange $ipChange = PreViewActivity.$ipChange;
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("5cf10ef", new Object[]{this});
            return;
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageContainer.getLayoutParams();
        // Returns without sizing or loading the image if the container has no layout params yet.
        if (layoutParams == null) return;
        
        int width = DensityUtils.getScreenHeight() - DensityUtils.dp2px(234.0f);
        int height = -DensityUtils.dp2px(24.0f) * 2 + DensityUtils.getScreenWidth();
        // Avatar mode makes a square equal to the smaller value, so min(936, 1638) = 936 px,
        // placed 100 dp (300 px) down and covered by a white circular stroke of that diameter.
        if (changeIcon) {
            layoutParams.width = Math.min(height, width);
            findViewById(R.id.view_mask).setBackground(DrawableFactory.createCircleStroke(R.color.transparent, layoutParams.width, strokeWidth, R.color.white));
            layoutParams.height = layoutParams.width;
            layoutParams.topMargin = DensityUtils.dp2px(100.0f);
            refreshImage();
            changeText.setText("更换头像");
        } else {
            // Cover mode width is the screen width minus 17 dp per side, capped at three quarters
            // of the first value: min(1080 − 102, 1638 × 0.75) = min(978, 1228) = 978 px.
            layoutParams.width = Math.min(DensityUtils.getScreenWidth() - DensityUtils.dp2px(17.0f) * 2, (int) ((width * 3.0f) / 4.0f));
            if(layoutParams != null){
                layoutParams.topMargin = DensityUtils.dp2px(64.0f);
                // The height keeps a 3:4 width-to-height ratio, so 978 / 3 × 4 = 1304 px; this
                // matches the 0.75 aspect ratio asked of the cover cropper.
                layoutParams.height = (int) ((layoutParams.width / 3.0f) * 4.0f);

                FrameLayout.LayoutParams imgParams = (FrameLayout.LayoutParams)profileImage.getLayoutParams();
                if(imgParams != null){
                    // Insets the image by cornerRadius on every side so that it sits inside the
                    // border BorderDrawable draws at the same inset.
                    imgParams.setMargins(cornerRadius,cornerRadius,cornerRadius,cornerRadius);
                    profileImage.setLayoutParams(imgParams);
                }
            }
            findViewById(R.id.view_mask).setBackground(new BorderDrawable());
            refreshImage();
            changeText.setText("更换背景");
        }
        // Writing the params back makes the container relayout with the new size and top margin.
        imageContainer.setLayoutParams(layoutParams);
    }


    /**
     * The avatar path first asks for confirmation in a dialog and opens the picker only from its
     * positive button; the cover path opens the cropper at once.
     */
    private void confirmChange() {
        IpChange $ipChange = PreViewActivity.$ipChange;
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("57a83e9", new Object[]{this});
            return;
        }
        if (changeIcon) {
            new HMDialog(this)
                    .setTitle("")
                    .setMessage("您正在使用淘宝账号登录，本次修改会同步修改至淘宝，确定修改吗")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public static transient volatile IpChange $ipChange;

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            IpChange change = $ipChange;
                            if (change instanceof IpChange) {
                                change.ipc$dispatch("7e49304d", new Object[]{this, dialog, new Integer(which)});
                                return;
                            }
            
                            // The picker is started before the dialog is dismissed; the static
                            // bridge is used because this anonymous listener calls it through the
                            // outer instance.
                            pickAvatar(PreViewActivity.this);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("关闭", new DialogInterface.OnCancelListener() {
                        public static transient volatile IpChange $ipChange;

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            IpChange change = $ipChange;
                            if (change instanceof IpChange) {
                                change.ipc$dispatch("f4ed3926", new Object[]{this, dialog});
                                return;
                            }
                            // The negative handler only closes the dialog, so nothing is picked.
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else {
            startCoverCrop();
        }
        // tracker
        SpmTracker4.forActivity(this).setEventName("Change_CLK").setSpm("changephoto.1").send(true);
    }

    /**
     * Request code 88 marks a cover pick; onActivityResult accepts only 66 and 88.
     */
    private void startCoverCrop() {
        IpChange $ipChange = PreViewActivity.$ipChange;
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("5889b6a", new Object[]{this});
            return;
        }
        ProfilePhotoHelper.PickOptions options = new ProfilePhotoHelper.PickOptions();
        options.bizName = "personal";
        options.mode = "crop";
        options.scene = "personal_cover";
        // A ratio of 0.75 gives a 3:4 crop, the same shape as the cover frame built in
        // updateLayout.
        options.aspectRatio = 0.75f;
        ProfilePhotoHelper.startPick(this, options, 88);
    }

    /**
     * Request code 66 marks an avatar pick. Unlike the cover crop it sets maxSize 10 and no aspect
     * ratio.
     */
    private void startAvatarCrop() {
        IpChange $ipChange = PreViewActivity.$ipChange;
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("596b2eb", new Object[]{this});
            return;
        }
        ProfilePhotoHelper.PickOptions options = new ProfilePhotoHelper.PickOptions();
        options.bizName = "personal";
        options.maxSize = 10;
        options.mode = "crop";
        options.scene = "avatar";
        ProfilePhotoHelper.startPick(this, options, 66);
    }

    /**
     * Applies the shape for the current mode and reloads the image from the stored URL;
     * updateLayout calls it in both branches once the frame size is known.
     */
    private void refreshImage() {
        IpChange $ipChange = PreViewActivity.$ipChange;
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("5a4ca6c", new Object[]{this});
            return;
        }
        // Drops any shape feature set by an earlier call before the new one is added.
        profileImage.removeFeature(ImageShapeFeature.class);
        ImageShapeFeature shapeFeature = new ImageShapeFeature();
        // Passes 0 in avatar mode and 1 in cover mode; cover mode additionally passes four zero
        // values.
        shapeFeature.a(changeIcon ? 0 : 1);
        if (!changeIcon) {
            shapeFeature.a(0.0f, 0.0f, 0.0f, 0.0f);
        }
        profileImage.addFeature(shapeFeature);
        profileImage.setImageUrl(imageUrl);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        IpChange $ipChange = PreViewActivity.$ipChange;
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("4af7346f", new Object[]{this, new Integer(requestCode), new Integer(resultCode), data});
            return;
        }
        // The superclass sees every result first, including those this screen ignores.
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks and unknown request codes stop here, before the loading dialog is shown.
        if (resultCode != RESULT_OK) return;
        
        if (requestCode != 66 && requestCode != 88) return;
        
        if (data == null) return;
        
        ArrayList<String> images = data.getStringArrayListExtra("image_list");
        // Only the first entry of "image_list" is used; an empty or missing list leaves an empty
        // URL and is ignored below.
        String url = CollectionUtils.getFirst(images);
        
        if (TextUtils.isEmpty(url)) return;
        
        // The picked image is shown at once, before any upload completes, and the loading dialog
        // then stays up until a callback ends the chain.
        profileImage.setImageUrl(url);
        showLoading();
        
        // The mode flag, not the request code, chooses the path. Avatars are uploaded directly;
        // covers go to processImage first, and CoverProcessCallback keeps the picked URL for the
        // upload that follows.
        if (changeIcon) {
            ProfilePhotoHelper.upload(thisActivity, url, new AvatarUploadCallback(this));
        } else {
            ProfilePhotoHelper.processImage(url, new CoverProcessCallback(this, url));
        }
    }

    private void showLoading() {
        IpChange $ipChange = PreViewActivity.$ipChange;
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("5b2e1ed", new Object[]{this});
            return;
        }
        // Showing a dialog on a finishing or destroyed activity fails, so both states are checked;
        // any remaining error while building or showing is swallowed and the flow continues
        // without a spinner.
        if (loadingDialog != null && !isFinishing() && !isDestroyed()) {
            try {
                // build() is called before show() on every call.
                loadingDialog.build();
                loadingDialog.show();
            } catch (Throwable e) {
                /* ignore */
            }
        }
    }
    
    private void dismissLoadingDialog() {
        IpChange $ipChange = PreViewActivity.$ipChange;
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("5c0f96e", new Object[]{this});
            return;
        }
        // Safe to call more than once: it returns on null and dismisses only a dialog that is
        // showing, and errors are swallowed.
        if (loadingDialog == null) return;
        try {
            if (loadingDialog.getDialog() != null) {
                if (loadingDialog.getDialog().isShowing()) {
                    loadingDialog.getDialog().dismiss();
                }
            }
        } catch (Throwable e) {
            /* ignore */
        }
    }


    @Override
    public void onDestroy() {
        IpChange $ipChange = PreViewActivity.$ipChange;
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("a6532022", new Object[]{this});
            return;
        }
        // Dismissed before super.onDestroy so the dialog does not outlive its window; nulling the
        // field turns any later showLoading or dismissal from a pending callback into a no-op.
        dismissLoadingDialog();
        loadingDialog = null;
        super.onDestroy();
    }

    private void uploadBackgroundUrl(final String bgUrl, final String imgUrl) {
        IpChange $ipChange = PreViewActivity.$ipChange;
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("d9378d7c", new Object[]{this, bgUrl, imgUrl});
            return;
        }
        // Saves the uploaded cover under the "bgImg" field along with the processed image URL from
        // CoverProcessCallback.
        UserProfileService.INSTANCE.updateProfile("bgImg", bgUrl, imgUrl, new FourArgCallback() {
            public static transient volatile IpChange $ipChange;

            @Override
            public Object invoke(Object p1, Object p2, Object p3, Object p4) {
                IpChange change = $ipChange;
                if (change instanceof IpChange) {
                    return change.ipc$dispatch("c6e757a3", new Object[]{this, p1, p2, p3, p4});
                }
                // The service passes four untyped values in the order result, data, code, message;
                // they are cast and handed to onResult.
                return onResult((Boolean) p1, (String) p2, (String) p3, (String) p4);
            }
            
            public Unit onResult(Boolean result, String data, String code, String msg) {
                IpChange change = $ipChange;
                if (change instanceof IpChange) {
                    return (Unit) change.ipc$dispatch("a65e3a1", new Object[]{this, result, data, code, msg});
                }
                // Loading is dismissed before the result is checked, so it closes on both success
                // and failure.
                dismissLoading(PreViewActivity.this);
                // On success the uploaded URL becomes the activity result and the screen closes;
                // on failure the screen stays open, and a toast appears only if the service sent a
                // non-empty message.
                if (result) {
                    setResultImage(PreViewActivity.this, bgUrl);
                    finish();
                } else if (!TextUtils.isEmpty(msg)) {
                    DialogToast.show(msg);
                }
                return null;
            }
        });
    }

    private void uploadAvatarUrl(final String avatarUrl) {
        IpChange $ipChange = PreViewActivity.$ipChange;
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("f3a64c32", new Object[]{this, avatarUrl});
            return;
        }
        // Saves the uploaded avatar under the "avatar" field; no second URL is sent.
        UserProfileService.INSTANCE.updateProfile("avatar", avatarUrl, null, new FourArgCallback() {
            public static transient volatile IpChange $ipChange;

            @Override
            public Object invoke(Object p1, Object p2, Object p3, Object p4) {
                IpChange change = $ipChange;
                if (change instanceof IpChange) {
                    return change.ipc$dispatch("c6e757a3", new Object[]{this, p1, p2, p3, p4});
                }
                return onResult((Boolean) p1, (String) p2, (String) p3, (String) p4);
            }
            
            public Unit onResult(Boolean result, String data, String code, String msg) {
                IpChange change = $ipChange;
                if (change instanceof IpChange) {
                    return (Unit) change.ipc$dispatch("a65e3a1", new Object[]{this, result, data, code, msg});
                }
                // Same handling as the cover save: loading closes first, success returns the
                // avatar URL and finishes, and failure shows only a non-empty message.
                dismissLoading(PreViewActivity.this);
                if (result) {
                    setResultImage(PreViewActivity.this, avatarUrl);
                    finish();
                } else if (!TextUtils.isEmpty(msg)) {
                    DialogToast.show(msg);
                }
                return null;
            }
        });
    }

    /**
     * Returns the final URL under the same "image_url" key this screen reads on launch, with
     * RESULT_OK.
     */
    private void setResultImageUrl(String url) {
        IpChange $ipChange = PreViewActivity.$ipChange;
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("3dd7e573", new Object[]{this, url});
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("image_url", url);
        setResult(RESULT_OK, intent);
    }

    @Override
    public String getPageName() {
        IpChange $ipChange = PreViewActivity.$ipChange;
        if ($ipChange instanceof IpChange) {
            return (String) $ipChange.ipc$dispatch("707fddc9", new Object[]{this});
        }
        // Tracking names differ by mode so avatar and cover previews are recorded as separate
        // pages.
        return changeIcon ? "Page_MyProfilePhoto" : "Page_MyBackPhoto";
    }

    @Override
    public String getSpmcnt() {
        IpChange $ipChange = PreViewActivity.$ipChange;
        if ($ipChange instanceof IpChange) {
            return (String) $ipChange.ipc$dispatch("5f70f9aa", new Object[]{this});
        }
        // Returns a separate tracking id for each mode.
        return changeIcon ? "a211289.28982328" : "a211289.28982463";
    }

    /**
     * Static bridges like this one let the nested static callback classes reach private state and
     * methods of the activity they hold.
     */
    public static TrackFragmentActivity getActivity(PreViewActivity $this) {
        IpChange $ipChange = PreViewActivity.$ipChange;
        if ($ipChange instanceof IpChange) {
            return (TrackFragmentActivity) $ipChange.ipc$dispatch("b3759fbe", new Object[]{$this});
        }
        return $this.thisActivity;
    }

    public static void uploadBackground(PreViewActivity $this, String bgUrl, String imgUrl) {
        IpChange $ipChange = PreViewActivity.$ipChange;
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("b17f7b0c", new Object[]{$this, bgUrl, imgUrl});
            return;
        }
        $this.uploadBackgroundUrl(bgUrl, imgUrl);
    }

    public static void uploadAvatar(PreViewActivity $this, String avatarUrl) {
        IpChange $ipChange = PreViewActivity.$ipChange;
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("88217dc2", new Object[]{$this, avatarUrl});
            return;
        }
        $this.uploadAvatarUrl(avatarUrl);
    }

    public static void setResultImage(PreViewActivity $this, String imageUrl) {
        IpChange $ipChange = PreViewActivity.$ipChange;
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("400deb43", new Object[]{$this, imageUrl});
            return;
        }
        $this.setResultImageUrl(imageUrl);
    }

    public static void dismissLoading(PreViewActivity $this) {
        IpChange $ipChange = PreViewActivity.$ipChange;
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("46e55db9", new Object[]{$this});
            return;
        }
        $this.dismissLoadingDialog();
    }

    public static void pickAvatar(PreViewActivity $this) {
        IpChange $ipChange = PreViewActivity.$ipChange;
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("6b23e1f8", new Object[]{$this});
            return;
        }
        $this.startAvatarCrop();
    }

    /**
     * Border for cover mode: a white stroked rectangle inset by cornerRadius with a filled white
     * dot of radius cornerRadius at each inset corner. At 15 px on 978×1304 bounds, the rectangle
     * spans 15,15 to 963,1289 and the dots are centred on its corners.
     */
    public class BorderDrawable extends Drawable {

        public static transient volatile IpChange $ipChange;

        public Paint paint = new Paint();

        public BorderDrawable() {
            paint.setColor(ColorParser.getColor(R.color.white));
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            // strokeWidth is static, so it is already set when this constructor runs, even though
            // it is declared later in the file.
            paint.setStrokeWidth(strokeWidth);
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            IpChange $ipChange = PreViewActivity.BorderDrawable.$ipChange;
            if ($ipChange instanceof IpChange) {
                $ipChange.ipc$dispatch("9cc013fa", new Object[]{this, canvas});
                return;
            }
            Rect bounds = getBounds();
            // The style is set on every draw because the same paint is switched to FILL for the
            // dots below.
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(new Rect(
                    bounds.left + cornerRadius,
                    bounds.top + cornerRadius,
                    bounds.right - cornerRadius,
                    bounds.bottom - cornerRadius
            ), paint);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(bounds.left + cornerRadius, bounds.top + cornerRadius, cornerRadius, paint);
            canvas.drawCircle(bounds.right - cornerRadius, bounds.top + cornerRadius, cornerRadius, paint);
            canvas.drawCircle(bounds.right - cornerRadius, bounds.bottom - cornerRadius, cornerRadius, paint);
            canvas.drawCircle(bounds.left + cornerRadius, bounds.bottom - cornerRadius, cornerRadius, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            IpChange $ipChange = PreViewActivity.BorderDrawable.$ipChange;
            if ($ipChange instanceof IpChange) {
                $ipChange.ipc$dispatch("d144fec0", new Object[]{this, new Integer(alpha)});
                return;
            }
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
            IpChange $ipChange = PreViewActivity.BorderDrawable.$ipChange;
            if ($ipChange instanceof IpChange) {
                $ipChange.ipc$dispatch("65fee558", new Object[]{this, colorFilter});
                return;
            }
        }

        @Override
        public int getOpacity() {
            IpChange $ipChange = PreViewActivity.BorderDrawable.$ipChange;
            if ($ipChange instanceof IpChange) {
                return ((Number) $ipChange.ipc$dispatch("2242c5cf", new Object[]{this})).intValue();
            }
            // Returns 0, the value of PixelFormat.UNKNOWN.
            return 0;
        }

        @Override
        public void onBoundsChange(Rect bounds) {
            IpChange $ipChange = PreViewActivity.BorderDrawable.$ipChange;
            if ($ipChange instanceof IpChange) {
                $ipChange.ipc$dispatch("8591d56e", new Object[]{this, bounds});
                return;
            }
            super.onBoundsChange(bounds);
            // Invalidates so the border is redrawn to the new bounds whenever the mask view is
            // resized.
            invalidateSelf();
        }

        /**
         * Compares the hash of the given method name with a fixed value and calls the matching
         * super helper; any other name throws InstantReloadException naming the class.
         */
        public static Object ipc$super(BorderDrawable borderDrawable, String str, Object... objArr) throws InstantReloadException {
            if (str.hashCode() == -2054040210) {
                borderDrawable.super$onBoundsChange((Rect) objArr[0]);
                return null;
            }
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", str, Integer.valueOf(str.hashCode()), "com/garroto/hippo/mine/userprofile/activity/PreViewActivity$a"));
        }

        // Lets the patch runtime reach the superclass implementation.
        private void super$onBoundsChange(Rect p0) {
            super.onBoundsChange(p0);
        }
    }
    
    /**
     * A 2.5 dp white stroke, shared by the avatar circle mask and the cover border.
     */
    public static final int strokeWidth = DensityUtils.dp2px(2.5f);
    
    /**
     * Routes a forwarded call back to the matching superclass method by the hash of its name; any
     * name not listed throws InstantReloadException.
     */
    public static Object ipc$super(PreViewActivity preViewActivity, String str, Object... objArr) throws InstantReloadException {
        int hashCode = str.hashCode();
        if (hashCode == -1504501726) {
            preViewActivity.super$onDestroy();
            return null;
        } else if (hashCode == -641568046) {
            preViewActivity.super$onCreate((Bundle) objArr[0]);
            return null;
        } else if (hashCode == 1257714799) {
            preViewActivity.super$onActivityResult(((Number) objArr[0]).intValue(), ((Number) objArr[1]).intValue(), (Intent) objArr[2]);
            return null;
        } else {
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", str, Integer.valueOf(str.hashCode()), "com/garroto/hippo/mine/userprofile/activity/PreViewActivity"));
        }
    }

    // Let the patch runtime reach the superclass implementations.
    private void super$onActivityResult(int p0, int p1, Intent p2) {
        super.onActivityResult(p0, p1, p2);
    }

    private void super$onCreate(Bundle p0) {
        super.onCreate(p0);
    }

    private void super$onDestroy() {
        super.onDestroy();
    }

    /**
     * Receives the result of the avatar file upload; on success the returned string is passed on
     * as the avatar URL to save.
     */
    public static class AvatarUploadCallback implements DataCallback<String> {
    
        public static transient volatile IpChange $ipChange;

        public final PreViewActivity activity;

        public AvatarUploadCallback(PreViewActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onSuccess(String data) {
            IpChange $ipChange = AvatarUploadCallback.$ipChange;
            if ($ipChange instanceof IpChange) {
                $ipChange.ipc$dispatch("f3a64c32", new Object[]{this, data});
                return;
            }
            // Passes the uploaded file's URL to the profile save, which later closes loading and
            // finishes the screen.
            PreViewActivity.uploadAvatar(activity, data);
        }

        @Override
        public void onFailure(String message) {
            IpChange $ipChange = AvatarUploadCallback.$ipChange;
            if ($ipChange instanceof IpChange) {
                $ipChange.ipc$dispatch("3dd7e573", new Object[]{this, message});
                return;
            }
            // Runs the interface's default failure handling, then closes loading; the activity
            // stays open so the user can try again.
            DataCallback.super.onFailure(message);
            PreViewActivity.dismissLoading(activity);
        }

        public static Object ipc$super(AvatarUploadCallback avatarUploadCallback, String str, Object... objArr) throws InstantReloadException {
            if (str.hashCode() == 1037559155) {
                avatarUploadCallback.super$onFailure((String) objArr[0]);
                return null;
            }
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", str, Integer.valueOf(str.hashCode()), "com/garroto/hippo/mine/userprofile/activity/PreViewActivity$4"));
        }

        // Lets the patch runtime reach the superclass implementation.
        private void super$onFailure(String p0) {
            DataCallback.super.onFailure(p0);
        }
    }

    /**
     * First step of the cover chain: runs after processImage and holds the originally picked URL,
     * which is the file actually uploaded next.
     */
    public static class CoverProcessCallback implements DataCallback<String> {
    
        public static transient volatile IpChange $ipChange;

        public final String url;

        public final PreViewActivity activity;

        public CoverProcessCallback(PreViewActivity activity, String url) {
            super();
            this.activity = activity;
            this.url = url;
        }

        @Override
        public void onSuccess(String imgUrl) {
            IpChange $ipChange = CoverProcessCallback.$ipChange;
            if ($ipChange instanceof IpChange) {
                $ipChange.ipc$dispatch("f3a64c32", new Object[]{this, imgUrl});
                return;
            }
            // Uploads the picked URL, not the processed one; the processed URL travels on in
            // CoverUploadCallback and is saved with the result.
            ProfilePhotoHelper.upload(PreViewActivity.getActivity(activity), url, new CoverUploadCallback(activity, imgUrl));
        }

        @Override
        public void onFailure(String message) {
            IpChange $ipChange = CoverProcessCallback.$ipChange;
            if ($ipChange instanceof IpChange) {
                $ipChange.ipc$dispatch("3dd7e573", new Object[]{this, message});
                return;
            }
            DataCallback.super.onFailure(message);
            // A processing failure ends the chain here: loading closes and nothing is uploaded.
            PreViewActivity.dismissLoading(activity);
        }

        public static Object ipc$super(CoverProcessCallback coverProcessCallback, String str, Object... objArr) throws InstantReloadException {
            if (str.hashCode() == 1037559155) {
                coverProcessCallback.super$onFailure((String) objArr[0]);
                return null;
            }
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", str, Integer.valueOf(str.hashCode()), "com/garroto/hippo/mine/userprofile/activity/PreViewActivity$5"));
        }

        // Lets the patch runtime reach the superclass implementation.
        private void super$onFailure(String p0) {
            DataCallback.super.onFailure(p0);
        }

        /**
         * Second step of the cover chain: when the file upload succeeds, it saves the uploaded URL
         * together with the processed URL through uploadBackground.
         */
        public static class CoverUploadCallback implements DataCallback<String> {
    
            public static transient volatile IpChange $ipChange;

            public final String imgUrl;
            public final PreViewActivity activity;

            public CoverUploadCallback(PreViewActivity activity, String imgUrl) {
                super();
                this.activity = activity;
                this.imgUrl = imgUrl;
            }

            @Override
            public void onSuccess(String bgUrl) {
                IpChange $ipChange = CoverUploadCallback.$ipChange;
                if ($ipChange instanceof IpChange) {
                    $ipChange.ipc$dispatch("f3a64c32", new Object[]{this, bgUrl});
                    return;
                }
                // The upload's returned URL becomes bgUrl, and that is the value returned to the
                // caller once the save succeeds.
                PreViewActivity.uploadBackground(activity, bgUrl, imgUrl);
            }

            @Override
            public void onFailure(String message) {
                IpChange $ipChange = CoverUploadCallback.$ipChange;
                if ($ipChange instanceof IpChange) {
                    $ipChange.ipc$dispatch("3dd7e573", new Object[]{this, message});
                    return;
                }
                DataCallback.super.onFailure(message);
                // An upload failure closes loading without saving the profile, leaving the screen
                // open.
                PreViewActivity.dismissLoading(activity);
            }

            public static Object ipc$super(CoverUploadCallback coverUploadCallback, String str, Object... objArr) throws InstantReloadException {
                if (str.hashCode() == 1037559155) {
                    coverUploadCallback.super$onFailure((String) objArr[0]);
                    return null;
                }
                throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", str, Integer.valueOf(str.hashCode()), "com/garroto/hippo/mine/userprofile/activity/PreViewActivity$5$1"));
            }

            // Lets the patch runtime reach the superclass implementation.
            private void super$onFailure(String p0) {
                DataCallback.super.onFailure(p0);
            }
        }
    }
}
