package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.leanback.widget.BaseCardView;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;

import com.squareup.picasso.Picasso;

/**
 * Shared card of the television rows: an ImageCardView of a fixed image size whose image is
 * loaded with Picasso.
 */
abstract class CardPresenters extends Presenter {

    protected final Context context;
    protected final int imageWidth;
    protected final int imageHeight;
    /** Whether the card shows its texts (title and content) under the image. */
    protected final boolean showInfo;

    CardPresenters(Context context, int imageWidth, int imageHeight, boolean showInfo) {
        this.context = context;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.showInfo = showInfo;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        ImageCardView card = new ImageCardView(parent.getContext());
        card.setFocusable(true);
        card.setFocusableInTouchMode(true);
        card.setCardType(showInfo ? BaseCardView.CARD_TYPE_INFO_UNDER : BaseCardView.CARD_TYPE_MAIN_ONLY);
        card.setMainImageDimensions(imageWidth, imageHeight);
        return new ViewHolder(card);
    }

    protected void bindCard(ViewHolder viewHolder, CharSequence title, CharSequence content, String imageUrl) {
        ImageCardView card = (ImageCardView) viewHolder.view;
        card.setTitleText(title);
        card.setContentText(content);
        if (!TextUtils.isEmpty(imageUrl)) {
            Picasso.get().load(imageUrl).resize(imageWidth, imageHeight).centerCrop().into(card.getMainImageView());
        } else {
            card.setMainImage(null);
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        ImageCardView card = (ImageCardView) viewHolder.view;
        Picasso.get().cancelRequest(card.getMainImageView());
        card.setMainImage(null);
    }
}
