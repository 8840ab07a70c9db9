package unnamed;

import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.leanback.widget.Presenter;

import elleria.leanback.ui.fragment.FragmentLBHome;

/**
 * Text tiles of the home's last rows: the day cards (FragmentLBHome.DayHeader) and the account
 * cards (a Pair of label and icon).
 */
public class DayPresenter extends Presenter {

    private final Fragment fragment;

    public DayPresenter(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        TextView view = new TextView(parent.getContext());
        int width = parent.getResources().getDimensionPixelSize(fr.playsoft.elleria.R.dimen.lb_day_card_width);
        int height = parent.getResources().getDimensionPixelSize(fr.playsoft.elleria.R.dimen.lb_day_card_height);
        view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(0xffffffff);
        view.setTextSize(18);
        view.setBackgroundColor(ContextCompat.getColor(parent.getContext(), fr.playsoft.elleria.R.color.lb_day_card_background));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        TextView view = (TextView) viewHolder.view;
        if (item instanceof FragmentLBHome.DayHeader) {
            view.setText(StringUtils.capitalize(((FragmentLBHome.DayHeader) item).title));
            view.setCompoundDrawables(null, null, null, null);
        } else if (item instanceof Pair) {
            Pair<?, ?> pair = (Pair<?, ?>) item;
            view.setText((CharSequence) pair.first);
            Drawable icon = (Drawable) pair.second;
            if (icon != null) {
                int size = fragment.getResources().getDimensionPixelSize(fr.playsoft.elleria.R.dimen.lb_day_card_icon);
                icon.setBounds(0, 0, size, size);
            }
            view.setCompoundDrawables(null, icon, null, null);
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }
}
