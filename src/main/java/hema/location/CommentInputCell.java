/*
 * Binds an editable comment cell (text field, optional image upload strip, publish checkbox) to
 * the good or service item held by its entity, and writes user changes back into that item.
 * bindView finds the views and installs listeners, and refresh relies on those views when it loads
 * the hint, text, length limit and images. While the text field has focus, the shared
 * TagTextWatcher is attached and an ActionCenter action asks for the keyboard options view; losing
 * focus detaches the watcher. Image choose, preview, error and removal events are sent to
 * ActionCenter as actions carrying the entity.
 */
package hema.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.quadaren.txd.retail.R;
import com.garroto.hippo.comment.submitv3.action.ActionCenter;
import com.garroto.hippo.comment.submitv3.action.Action;
import com.garroto.hippo.comment.submitv3.entity.TagCommentDynamicEntity;
import com.garroto.hippo.comment.submitv3.model.CommentsDynamicTypeItem;
import com.garroto.hippo.comment.utils.CommentUtils;
import com.garroto.hippo.comment.utils.ImageUploadManager;
import com.garroto.hippo.uikit.bubble.HMBubblePopupWindow;
import com.garroto.hippo.uikit.choice.HMCheckBox;
import com.garroto.hippo.uikit.dialog.DialogToast;
import com.garroto.hippo.uikit.image.HMTUrlImageView;
import com.garroto.hippo.uikit.uploader.HMImageUpProgressLayout;
import com.garroto.hippo.uikit.uploader.ImageUploadCallback;

import java.util.HashMap;
import java.util.Map;

public class CommentInputCell extends BaseCell<TagCommentDynamicEntity> {
    private String tag = "CommentView";
    private EditText editText;
    private TagTextWatcher textWatcher;
    private HMImageUpProgressLayout imageLayout;
    private HMCheckBox publishCheckBox;
    /**
     * Limit used by filterInput, taken from the item's word config in applyItem; when it is 0 or
     * less, no filter is installed.
     */
    public int maxLength;
    private View tipsIcon;
    private View tipsText;

    public CommentInputCell(Context context) {
        super(context);
    }

    @Override
    public View createView(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return layoutInflater.inflate(R.layout.cell_view_comment_v3_new, viewGroup, false);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void bindView(View view) {
        view.setBackground(DrawableHelper.createRoundBackground(R.color.color_fafafa, DensityUtils.dp2px(4.0f)));
        editText = (EditText) view.findViewById(R.id.et_comments_detail);
        imageLayout = (HMImageUpProgressLayout) view.findViewById(R.id.image_choose_container);
        publishCheckBox = (HMCheckBox) view.findViewById(R.id.cb_whether_publish);
        tipsIcon = view.findViewById(R.id.iv_comment_detail_tips);
        tipsText = view.findViewById(R.id.tv_comment_detail_tips);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CommentGuideDialog(getView().getContext()).show();
            }
        };
        tipsIcon.setOnClickListener(onClickListener);
        tipsText.setOnClickListener(onClickListener);

        // The listener is installed only when a good item exists, and it writes each change
        // straight into that item's isPublic.
        if (entity.getGoodItem() != null) {
            publishCheckBox.setChecked(entity.getGoodItem().isPublic);
            publishCheckBox.setOnCheckBoxChangedListener(new HMCheckBox.OnCheckBoxChangedListener() {
                @Override
                public void onChanged(boolean isChecked, boolean byUser) {
                    entity.getGoodItem().isPublic = isChecked;
                }
            });
        }

        // The watcher is built once per cell and reused on later binds; refresh replaces its
        // entity reference when the entity changes.
        if (textWatcher == null) {
            textWatcher = new TagTextWatcher(context, editText, maxLength);
        }
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            onFocusChanged(v, hasFocus);
        });
    }

    private void onFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            // The watcher is attached only while the field has focus, so text that refresh sets on
            // an unfocused field does not reach it.
            editText.addTextChangedListener(textWatcher);
            //界面上展示键盘选项页面
            Map<String, Object> data = new HashMap<>();
            data.put("curEditText", editText);
            // location[1] is the field's top edge in screen coordinates, sent as curPosY together
            // with the field itself.
            int[] location = new int[2];
            editText.getLocationOnScreen(location);
            data.put("curPosY", location[1]);

            // isProgressComment is set to true on the first focus and is not reset anywhere in
            // this cell.
            if (entity != null && entity.getGoodItem() != null && !entity.getGoodItem().isProgressComment) {
                entity.getGoodItem().isProgressComment = true;
            }
            ActionCenter.getInstance().dispatch(Action.SHOW_KEYBOARD_VIEW, entity, data);
            // An empty utKey is replaced by a single space in the second argument only; the third
            // argument concatenates the key as it is.
            UtTracker.controlClick("Page_EvaluateDetail", TextUtils.isEmpty(entity.getUtKey()) ? " " : entity.getUtKey(),
                    "a211289.11197092." + entity.getUtKey() + ".1", null);
        } else {
            editText.removeTextChangedListener(textWatcher);
        }
    }

    @Override
    public void refresh() {
        applyBackground(entity.getBgType());
        
        // 同步TextWatcher的entity引用
        if (textWatcher != null && textWatcher.getEntity() != entity) {
            textWatcher.setEntity(entity);
        }
        
        // The hint prefers the good item over the service item, while applyItem below prefers the
        // service item; an empty initial value keeps whatever hint is already set.
        if (entity.getGoodItem() != null) {
            if (!"".equals(entity.getGoodItem().getWordConfig().getInitialValue())) {
                editText.setHint(entity.getGoodItem().getWordConfig().getInitialValue());
            }
        } else if (entity.getServiceItem() != null) {
            if (!"".equals(entity.getServiceItem().getWordConfig().getInitialValue())) {
                editText.setHint(entity.getServiceItem().getWordConfig().getInitialValue());
            }
        }

        // Tag highlighting runs only for a good item, and after applyItem so it applies to the
        // text just loaded.
        if (entity.getServiceItem() != null) {
            applyItem(entity.getServiceItem());
        } else if (entity.getGoodItem() != null) {
            applyItem(entity.getGoodItem());

            // Apply tag highlighting to the text after loading
            Editable text = editText.getEditableText();
            TagTextWatcher.applyTagHighlight(context, text, entity.getGoodItem().getExtConfig());
        }

    }

    private void applyItem(CommentsDynamicTypeItem item) {
        // Filters are cleared before setText so a limit left from an earlier item cannot reject or
        // toast on the stored text being restored.
        editText.setFilters(new InputFilter[0]);
        if (!TextUtils.isEmpty(item.getCommentsText())) {
            editText.setText(item.getCommentsText());
            // Puts the caret at the end of the loaded text.
            editText.setSelection(item.getCommentsText().length());
        } else {
            editText.setText("");
        }
        //setting max length.
        maxLength = item.getWordConfig().getMaxLength();
        // The watcher's type field receives the limit only when it is positive; otherwise it keeps
        // its previous value.
        if (maxLength > 0 && textWatcher != null) {
            textWatcher.type = maxLength;
        }
        //setting max length.
        if (maxLength > 0) {
            // The filter is installed after the text is loaded, so it limits only later edits.
            editText.setFilters(new InputFilter[]{this::filterInput});
        }

        // The image strip is shown only when the item has a pic config, with that config's max
        // count as its image limit; otherwise it is hidden.
        if (item.getPicConfig() != null) {
            int maxCount = item.getPicConfig().getMaxCount();
            imageLayout.setMaxImageSize(maxCount);
            imageLayout.setImageCallback(new ImageUploadCallback() {
                @Override
                public void onChooseImage() {
                    chooseImage(item);
                }

                @Override
                public void onError(int index, String url) {
                    Map<String, Object> data = new HashMap<>();
                    data.put("imageUrl", url);
                    ActionCenter.getInstance().dispatch(Action.ERROR_IMAGE_REFRESH, entity, data);
                }

                @Override
                public void onPreviewImage(int index, String url) {
                    showImage(item, url);
                }

                @Override
                public void onImageRemoved(String url) {
                    // A removed image is dropped from both the item's url list and
                    // ImageUploadManager, then the keyboard hint view is asked to refresh.
                    if (item != null && item.getImageUrls() != null) {
                        item.getImageUrls().remove(url);
                    }
                    ImageUploadManager.getInstance().remove(url);
                    //刷新键盘按钮
                    ActionCenter.getInstance().dispatch(Action.SHOW_KEYBOARD_HINT_VIEW, entity, null);
                }
            });

            imageLayout.setImage(ImageUploadManager.toImageList(item.getImageUrls()));
            imageLayout.setVisibility(View.VISIBLE);

            //expose ai tip
            long lastOpenTime = ConfigCenter2.getInstance().getLong("pic_ai_open_time", 0L);
            if (CommentUtils.isPicAiEnabled() && CollectionUtils.isEmpty(item.getImageUrls()) && lastOpenTime < (System.currentTimeMillis() - 86400000L)) {
                final HMBubblePopupWindow window = new HMBubblePopupWindow(ActivityStack.getTopActivity());
                HMTUrlImageView imageView = new HMTUrlImageView(context);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dp2px(63.0f), DensityUtils.dp2px(21.0f)));
                imageView.setImageUrl("https://gw.alicdn.com/imgextra/i3/O1CN01GvbbKW1N0iNhafn5A_!!6000000001508-2-tps-246-84.png");
                window.setContentView(imageView);
                window.setFocusable(false);
                window.setOutsideTouchable(true);
                window.setTouchable(true);
                window.setBubbleColor(Color.TRANSPARENT);

                // Deferred with post so showAsUpper runs on a later pass of the message queue,
                // anchored on the image layout's first child.
                imageLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        window.showAsUpper(imageLayout.getChildAt(0), DensityUtils.dp2px(5.0f), DensityUtils.dp2px(10.0f));
                    }
                });
                ConfigCenter2.getInstance().putLong("pic_ai_open_time", System.currentTimeMillis());
            }

        } else {
            imageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Counts the whole inserted text plus the whole current text against maxLength and rejects the
     * insert entirely rather than truncating it. Example: with maxLength 100 and 98 characters
     * present, pasting 5 gives 103, so a toast shows 100 and "" inserts nothing; typing single
     * characters passes at 99 and 100 and is blocked at 101. Returning source keeps the input as
     * typed.
     */
    private CharSequence filterInput(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (source.toString().length() + dest.toString().length() > maxLength) {
            DialogToast.show(String.format(ColorParser.getString(R.string.comment_submit_ed_max_hint), maxLength));
            return "";
        }
        return source;
    }

    private void showImage(CommentsDynamicTypeItem item, String path) {
        try {
            System.out.println("doShowImage: " + item.getImageUrls() + ", path: " + path);
            Map<String, Object> data = new HashMap<>();
            data.put("urls", item.getImageUrls());
            data.put("path", path);
            // maxSelect is 0 when the item has no pic config.
            data.put("maxSelect", item.getPicConfig() != null ? item.getPicConfig().getMaxCount() : 0);
            ActionCenter.getInstance().dispatch(Action.SHOW_IMAGE, entity, data);
        } catch (Exception e) {

        }
    }

    private void chooseImage(CommentsDynamicTypeItem item) {
        // Only the entity is sent; the item is not included in the action.
        ActionCenter.getInstance().dispatch(Action.CHOOSER_IMAGE, entity, null);
    }

}
