/*
 * Feeds an auto image slider with post images from remote addresses, each slide carrying a
 * download button that calls back into PostFragment. The item list can be replaced, extended or
 * shortened through renewItems, addItem and deleteItem, each of which calls notifyDataSetChanged
 * so the slider redraws. onBindViewHolder loads the slide image with Picasso and wires the button
 * to DownloadManagementSingleDownloadFile with the slide's position.
 */
package lannorio.video.downloaderforinstagram.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.smarteist.autoimageslider.SliderViewAdapter;
import com.squareup.picasso.Picasso;

import lannorio.video.downloaderforinstagram.Model.SliderItemDownloadManager;
import lannorio.video.downloaderforinstagram.R;
import lannorio.video.downloaderforinstagram.ui.post.PostFragment;

import java.util.ArrayList;
import java.util.List;

public class SliderAdapterDownloadManagerExample   extends SliderViewAdapter<SliderAdapterDownloadManagerExample.SliderAdapterVH> {

    private Context context;
    /**
     * Starts empty so getCount returns 0 until items are supplied.
     */
    private List<SliderItemDownloadManager> mSliderItems = new ArrayList<>();


    private PostFragment postFragment ;
    public SliderAdapterDownloadManagerExample(Context context , PostFragment postFragment) {
        this.context = context;
        this.postFragment=postFragment;
    }

    public void renewItems( List<SliderItemDownloadManager> sliderItems) {
        // Keeps the caller's list itself, so later addItem and deleteItem calls change that list
        // too.
        this.mSliderItems = sliderItems;
        notifyDataSetChanged();
    }

    public void deleteItem(int position) {
        // An index outside 0 to size minus one throws IndexOutOfBoundsException.
        this.mSliderItems.remove(position);
        notifyDataSetChanged();
    }

    public void addItem(SliderItemDownloadManager sliderItem) {
        this.mSliderItems.add(sliderItem);
        notifyDataSetChanged();
    }

    @Override
    public SliderAdapterDownloadManagerExample.SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_slider_layout_item, null);
        return new SliderAdapterDownloadManagerExample.SliderAdapterVH(inflate);
    }

    @Override
    public void onBindViewHolder(SliderAdapterDownloadManagerExample.SliderAdapterVH viewHolder, final int position) {

        SliderItemDownloadManager sliderItem = mSliderItems.get(position);



        // Loads at the source size, without resize or crop.
        Picasso.get()
                .load(sliderItem.getImageUrl())
                .into(viewHolder.imageViewBackground);

        viewHolder.url = sliderItem.getUrl();


        viewHolder.IconDownload.setVisibility(View.VISIBLE);

        // A new listener is set on each bind because it captures this bind's position; for
        // example, the third slide sends position 2 with the type "post".
        viewHolder.IconDownload.setOnClickListener(new View.OnClickListener() {    // add for download
            @Override
            public void onClick(View v) {

                postFragment.DownloadManagementSingleDownloadFile("post" , position);
            }
        });


        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }



    @Override
    public int getCount() {
        //slider view count could be dynamic size
        return mSliderItems.size();
    }

    /**
     * Holds the slide's views, looked up once when the layout is inflated.
     */
    class SliderAdapterVH extends SliderViewAdapter.ViewHolder {

        View itemView;
        ImageView imageViewBackground;
        ImageButton IconDownload ;
        String url;

        public SliderAdapterVH(View itemView) {
            super(itemView);
            imageViewBackground = itemView.findViewById(R.id.iv_auto_image_slider);
            IconDownload = itemView.findViewById(R.id.iv_download_slider);
            this.itemView = itemView;
        }
    }
}
