/*
 * Builds a vertical list of programs related to the current one: the constructor loads labels,
 * image sizes and image options from resources, then adds an optional header and one inflated row
 * per program, with a separator line between consecutive rows. Each row shows the title, a
 * relative date and time, the channel logo and the program image, and opens that program when
 * tapped. An empty list hides the whole view instead. Every child view is added once, during
 * construction.
 */
package elleria.ui.other.view;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.batch.android.R;

import java.util.ArrayList;

import elleria.library.model.gson.program.ProgramLite;

import unnamed.CalendarFactory;
import unnamed.CardConfigs;
import unnamed.ConnectivityUtils;
import unnamed.ImageLoadingKt;
import unnamed.AppIntents;
import unnamed.PicassoLoader;
import unnamed.StringUtils;

/**
 * Layout réutilisé pour afficher la liste de programmes liés
 * à celui en cours.
 */
public class ViewRelatedProgram extends LinearLayout {

  private final LayoutInflater mInflater;
  private final int mPaddingLeftRight;
  private final CardConfigs.CardConfig mOptionsImageChannels;
  private final CardConfigs.CardConfig mOptionsImageProgram;
  private final String mImageChannelSize;
  private final String mImageSize;
  /**
   * The relative-day labels are read once in the constructor and passed to formatRelativeDate for
   * every row.
   */
  private String today;
  private String tomorrow;
  private String yesterday;

  public ViewRelatedProgram(Activity activity, ArrayList<ProgramLite> programsLiteList, int paddingLeftRight) {
    this(activity, programsLiteList, paddingLeftRight, null);
  }

  /**
   * Relies on the constructor having set the inflater, padding, day labels and image options
   * first, since it is called from the constructor's loop.
   */
  private void addProgram(final ProgramLite programLite) {
    // récupère une vue
    View view = mInflater.inflate(2131624330, this, false);

    // applique le padding
    view.setPadding(mPaddingLeftRight, 0, mPaddingLeftRight, 0);

    // The row is inflated with attachToRoot false so its own layout params are kept; it is
    // attached explicitly by addView at the end.
    TextView titleView = (TextView) view.findViewById(R.id.title);
    titleView.setText(programLite.Title);

    // Timestamp is treated as seconds and turned into milliseconds, and the long literal keeps the
    // product in long arithmetic; the three labels replace the date when it falls on yesterday,
    // today or tomorrow, otherwise the pattern gives weekday, day number and month name.
    String date =
        StringUtils.format(CalendarFactory.formatRelativeDate(programLite.Timestamp * 1000L, yesterday, today, tomorrow, "EEEE d MMMM")).toString();
    String time = CalendarFactory.formatDate(programLite.Timestamp * 1000L, "HH:mm");

    TextView episodeView = (TextView) view.findViewById(R.id.episode);
    // Date and time are the two arguments of a format string resource, so their order in the
    // sentence is set by that resource.
    episodeView.setText(getContext().getString(2131952038, date, time));

    ImageView imageChannels = (ImageView) view.findViewById(R.id.channel);
    imageChannels.setContentDescription(programLite.Channel.getName());
    ImageLoadingKt.loadUrlWithPlaceholder(imageChannels, programLite.Channel.getImage().exactSizeForJava(mImageChannelSize), mOptionsImageChannels);

    ImageView imageProgram = (ImageView) view.findViewById(R.id.image);
    ImageLoadingKt.loadUrlWithPlaceholder(imageProgram, programLite.Image.exactSizeForJava(mImageSize, "top"), mOptionsImageProgram);

    // The lambda captures this row's programLite, so each row opens its own program.
    view.setOnClickListener(v -> getContext().startActivity(AppIntents.INSTANCE.programLiteIntent(getContext(), programLite)));

    addView(view);
  }

  /**
   * The margins equal the row padding, so the line lines up with the rows' content rather than the
   * full width.
   */
  private void addSeparator() {
    View line = new View(getContext());
    Resources resources = getResources();
    LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(2131165409));
    line.setBackgroundResource(2131231205);
    layoutParams.leftMargin = layoutParams.rightMargin = mPaddingLeftRight;
    line.setLayoutParams(layoutParams);
    addView(line);
  }

  /**
   * Builds the header in code with fixed colors, a bold typeface and a height, top margin, padding
   * and text size taken from resources; it is added before any row, so it sits at the top.
   */
  private void createHeader(String header) {
    Resources resources = getResources();
    TextView textView = new TextView(getContext());
    int paddingLeftRight = resources.getDimensionPixelSize(2131165193);
    LayoutParams layoutParams =
        new LayoutParams(LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(2131165192));
    layoutParams.topMargin = resources.getDimensionPixelSize(2131165194);
    textView.setLayoutParams(layoutParams);
    textView.setTextColor(Color.parseColor("#686868"));
    textView.setGravity(Gravity.CENTER_VERTICAL);
    textView.setBackgroundColor(Color.parseColor("#dcdcdc"));
    textView.setPadding(paddingLeftRight, 0, paddingLeftRight, 0);
    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, resources.getInteger(2131492864));
    textView.setTypeface(Typeface.DEFAULT_BOLD);
    textView.setText(header);
    addView(textView);
  }

  public ViewRelatedProgram(Activity activity, ArrayList<ProgramLite> programsLiteList, int paddingLeftRight, String header) {
    super(activity);
    ConnectivityUtils.check(activity);
    setOrientation(LinearLayout.VERTICAL);
    mInflater = LayoutInflater.from(activity);
    mPaddingLeftRight = paddingLeftRight;
    Resources resources = getResources();
    today = resources.getString(2131952082);
    yesterday = resources.getString(2131952088);
    tomorrow = resources.getString(2131952083);
    mImageChannelSize = CardConfigs.getThumbSize(resources);
    mImageSize = CardConfigs.resolveSizeForDensityLow(resources, "thumb");

    // chargement des images
    mOptionsImageChannels = CardConfigs.optionsFromDimen(resources, 2131165195);
    mOptionsImageProgram = CardConfigs.optionsWithPlaceholders(activity, 2131232017, 2);
    mOptionsImageProgram.setWidth(resources.getDimensionPixelSize(2131165197));
    mOptionsImageProgram.setHeight(resources.getDimensionPixelSize(2131165196));

    // With no programs nothing is added and the view takes no space.
    if (programsLiteList.isEmpty()) {
      setVisibility(View.GONE);
    } else {
      if (!TextUtils.isEmpty(header)) {
        createHeader(header);
      }

      // Adds a separator before every row except the first, so n programs give n-1 separators:
      // three programs give program, line, program, line, program.
      boolean isFirst = true;
      for (ProgramLite programLite : programsLiteList) {
        if (!isFirst) {
          addSeparator();
        } else {
          isFirst = false;
        }
        addProgram(programLite);
      }

    }
  }
}
