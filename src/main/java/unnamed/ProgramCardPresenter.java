package unnamed;

import android.content.Context;

import elleria.leanback.ui.fragment.FragmentLBHome;
import elleria.library.model.gson.program.ProgramLite;

/**
 * Card of a program (title; channel and start time; its image), and the trailing card of a
 * truncated home row, which opens the whole section.
 */
public class ProgramCardPresenter extends CardPresenters {

    public ProgramCardPresenter(Context context, int imageWidth, int imageHeight, boolean showInfo) {
        super(context, imageWidth, imageHeight, showInfo);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        if (item instanceof ProgramLite) {
            ProgramLite program = (ProgramLite) item;
            String time = DateFormatter.format(program.Timestamp * 1000L, "HH:mm");
            String channel = program.Channel != null ? program.Channel.getName() : null;
            String content = channel == null ? time : channel + " - " + time;
            String url = program.Image != null ? program.Image.exactSizeForJava(imageWidth, imageHeight, "top") : null;
            bindCard(viewHolder, program.Title, content, url);
        } else if (item instanceof FragmentLBHome.CategoryRow) {
            FragmentLBHome.CategoryRow row = (FragmentLBHome.CategoryRow) item;
            bindCard(viewHolder, row.title,
                    context.getString(fr.playsoft.elleria.R.string.lb_see_all, row.items.size()), null);
        }
    }
}
