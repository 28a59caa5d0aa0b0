/*
 * A form cell for the head picture. It inflates the banner layout, finds the image view in
 * bindView, and on refresh loads the picture URL taken from the entity's comment data. refresh
 * depends on bindView having run first.
 */
package hema.location;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadaren.txd.retail.R;
import com.garroto.hippo.comment.submit.model.ResourcePicDTO;
import com.garroto.hippo.comment.submitv3.entity.CommonDynamicEntity;
import com.garroto.hippo.uikit.image.HMTUrlImageView;

/** The form's head picture (the answer's resourcePicDTO). */
public class BannerCell extends BaseCell<CommonDynamicEntity> {

    private HMTUrlImageView imageView;

    public BannerCell(Context context) {
        super(context);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.cell_view_banner, parent, false);
    }

    @Override
    public void bindView(View cell) {
        // The view is kept in a field for refresh, which would fail if called before this.
        imageView = cell.findViewById(R.id.comment_banner_image);
    }

    @Override
    public void refresh() {
        // Missing comment data or a missing picture both lead to a null URL, which is passed on
        // rather than leaving the view's earlier image untouched.
        ResourcePicDTO picture = entity.getCommentData() == null ? null : entity.getCommentData().getResourcePicDTO();
        imageView.setImageUrl(picture == null ? null : picture.getPicUrl());
    }
}
