/*
 * Turns each Playlist of a Leanback row into a card view. Creating a card inflates item_card,
 * binding fills its two text fields and starts a Picasso thumbnail load, and unbinding clears the
 * image before Leanback recycles the view.
 */
package software.dorvevia.sunnahstreamtv.presenters;

import android.support.v17.leanback.widget.Presenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import software.dorvevia.sunnahstreamtv.R;
import software.dorvevia.sunnahstreamtv.pojo.Playlist;

/**
 * Makes the card of every row: the Playlist's thumbnail, title and channel title.
 */
public class CardPresenter extends Presenter {

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        // attachToRoot is false because Leanback adds the returned view to the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // Every item in a row that uses this presenter must be a Playlist, or this cast throws
        // ClassCastException.
        Playlist playlist = (Playlist) item;
        View view = viewHolder.view;
        ((TextView) view.findViewById(R.id.card_title)).setText(playlist.getTitle());
        ((TextView) view.findViewById(R.id.card_channelTitle)).setText(playlist.getChannelTitle());
        // The placeholder shows while the load runs, and also when the URL is null, since Picasso
        // then makes no request.
        Picasso.with(view.getContext())
                .load(playlist.getThumbnailUrl())
                .placeholder(R.drawable.thumbnail_placeholder)
                .into((ImageView) view.findViewById(R.id.card_thumbnail));
    }

    /**
     * Clearing the drawable keeps a recycled card from briefly showing the previous item's
     * thumbnail.
     */
    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        ((ImageView) viewHolder.view.findViewById(R.id.card_thumbnail)).setImageDrawable(null);
    }
}
