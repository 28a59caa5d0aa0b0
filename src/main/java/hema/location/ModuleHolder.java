package hema.location;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.garroto.hippo.detail.ultron.UltronContext;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Base of the detail page's native module holders: the holder inflates its layout (getLayoutId,
 * taking a view the page made ahead when there is one), finds its views (initView), and binds each
 * component as its module M, read from the component's fields, with the page's item data.
 */
public abstract class ModuleHolder<M> extends com.alibaba.android.ultron.vfw.viewholder.a_2 {
    private M module;

    public ModuleHolder(ViewEngine engine) {
        super(engine);
    }

    public abstract int getLayoutId();

    public abstract void initView(View view);

    public abstract void bindData(M module, DetailData detailData);

    /** Shows or hides the module's content (the picture detail folds the description modules). */
    public void setContentVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Whether the module spans the page's full width (no side padding). */
    public boolean isFullWidth() {
        return false;
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        UltronContext page = getUltronContext();
        View view = page != null ? page.getViewInflater().inflate(getLayoutId(), parent)
                : android.view.LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        initView(view);
        return view;
    }

    @Override
    protected void onBindData(IDMComponent component) {
        module = readModule(component.getFields());
        setVisible(mRootView, true);
        bindData(module, getDetailData());
        if (!isVisible()) {
            setVisible(mRootView, false);
        }
    }

    /** Whether the module's row may show after a bind (false hides it). */
    public boolean isVisible() {
        return shouldShow();
    }

    public boolean shouldShow() {
        return true;
    }

    protected void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The module's card on the page: white, its top ("top"), bottom ("bottom") or all ("both")
     * corners rounded by 8dp, so neighbouring modules join into one card.
     */
    public void setCornerType(String cornerType) {
        if (mRootView == null) {
            return;
        }
        float r = DensityUtils.dpToPxFloat(8);
        float top = "top".equals(cornerType) || "both".equals(cornerType) ? r : 0;
        float bottom = "bottom".equals(cornerType) || "both".equals(cornerType) ? r : 0;
        android.graphics.drawable.GradientDrawable card = new android.graphics.drawable.GradientDrawable();
        card.setColor(android.graphics.Color.WHITE);
        card.setCornerRadii(new float[]{top, top, top, top, bottom, bottom, bottom, bottom});
        mRootView.setBackground(card);
    }

    @SuppressWarnings("unchecked")
    private M readModule(JSONObject fields) {
        Type type = getClass().getGenericSuperclass();
        if (!(type instanceof ParameterizedType)) {
            return (M) fields;
        }
        Class<?> moduleClass = (Class<?>) ((ParameterizedType) type).getActualTypeArguments()[0];
        if (fields == null) {
            return null;
        }
        try {
            return (M) moduleClass.getConstructor(JSONObject.class).newInstance(fields);
        } catch (NoSuchMethodException e) {
            return (M) fields.toJavaObject(moduleClass);
        } catch (Exception e) {
            return null;
        }
    }

    /** Frees what the holder holds; the page calls it, when it goes, for the holders registered with it. */
    public void onDestroy() {
    }

    /** The module last bound. */
    public M getModule() {
        return module;
    }

    /** The page this holder shows a module of. */
    public UltronContext getUltronContext() {
        return mEngine == null ? null : mEngine.getService(UltronContext.class);
    }

    public UltronContext getEngine() {
        return getUltronContext();
    }

    public UltronContext getPresenter() {
        return getUltronContext();
    }

    /** The page's item data. */
    public DetailData getDetailData() {
        UltronContext page = getUltronContext();
        return page == null || page.getDetailModel() == null ? null : page.getDetailModel().getDetailData();
    }

    public Context getContext() {
        return mEngine.getContext();
    }

    public ViewEngine getViewEngine() {
        return mEngine;
    }

    public com.garroto.hippo.detail.ultron.DetailModel getDetailModel() {
        UltronContext page = getUltronContext();
        return page == null ? null : page.getDetailModel();
    }

    /** The same as getActivity. */
    public androidx.appcompat.app.AppCompatActivity getHostActivity() {
        return (androidx.appcompat.app.AppCompatActivity) getActivity();
    }

    public Activity getActivity() {
        UltronContext page = getUltronContext();
        return page != null ? page.getActivity() : (Activity) getContext();
    }
}
