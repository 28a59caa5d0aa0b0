/*
 * Shows a recommendation question with a score bar and keeps the chosen score in the entity's
 * service item. bindView finds the title and bar and registers this cell as the bar's listener.
 * refresh sets the title, falling back to a fixed text when the entity's title is empty, and
 * pushes the stored grade into the bar. User changes return through onNumberChanged, which stores
 * the grade and sends a tracking click.
 */
package hema.location;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadaren.txd.retail.R;
import com.garroto.hippo.comment.submitv3.entity.ServiceDynamicEntity;
import com.garroto.hippo.comment.view.NumberBarViewV3;

public class InviterCell extends BaseCell<ServiceDynamicEntity> implements NumberBarViewV3.OnNumberChangeListener {

    private NumberBarViewV3 scoreBar;
    private TextView titleView;

    public InviterCell(Context context) {
        super(context);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.cell_view_inviter_v3, container, false);
    }

    @Override
    public void bindView(View view) {
        this.titleView = (TextView) view.findViewById(R.id.inviter_title);
        this.scoreBar = (NumberBarViewV3) view.findViewById(R.id.inviter_score_choose);
        this.scoreBar.setOnNumberChangeListener(this);
    }


    @Override
    public void refresh() {
        if (TextUtils.isEmpty(entity.getTitle())) {
            this.titleView.setText("您愿意推荐他人来淘鲜达购物么");
        } else {
            this.titleView.setText(entity.getTitle());
        }

        // The bar is set here only when the min grade parses to a non-negative integer; a parse
        // failure or a missing service item throws and is swallowed, moving on to the next step.
        try {
            int minScore = Integer.valueOf(entity.getServiceItem().getGradeConfig().getMinGrade());
            if (minScore >= 0) {
                scoreBar.setStar(entity.getServiceItem().getGrade());
            }
        } catch (Exception e) {
        }

        // This step writes the grade only when it is positive and differs from the bar's rating,
        // so a grade of 0 does not change the bar here.
        if (entity.getServiceItem() != null && scoreBar.getCurrentRating() != entity.getServiceItem().getGrade() && entity.getServiceItem().getGrade() > 0) {
            scoreBar.setStar(entity.getServiceItem().getGrade());
        }
    }


    @Override
    public void onNumberChanged(NumberBarViewV3 bar, int number) {
        // Changes are dropped when the entity has no service item; otherwise the grade is stored
        // and the NPS click is tracked.
        if (entity.getServiceItem() != null) {
            entity.getServiceItem().setGrade(number);
            UtTracker.controlClick("Page_EvaluateDetail", "NPS",
                    "a211289.11197092.NPS.1", null);
        }
    }

}
