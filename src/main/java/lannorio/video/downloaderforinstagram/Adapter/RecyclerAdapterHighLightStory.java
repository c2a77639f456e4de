/*
 * Lists the items of one highlight, each row a 200 by 300 thumbnail labelled as a photo or a
 * video, and sends a tapped row's type and URL to StoryFragment.downloadStory. Rows use
 * row_item_story; onBindViewHolder copies the entry's url, type and image into the holder, and the
 * click listener set up in the holder's constructor reads whatever the latest bind left there.
 */
package lannorio.video.downloaderforinstagram.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import lannorio.video.downloaderforinstagram.Model.DataModelHighLightStory;
import lannorio.video.downloaderforinstagram.R;
import lannorio.video.downloaderforinstagram.ui.story.StoryFragment;

import java.util.List;

public class RecyclerAdapterHighLightStory  extends RecyclerView.Adapter<RecyclerAdapterHighLightStory.MyViewHolder> {
    Context mContext ;
    List<DataModelHighLightStory> mdata ;
    /**
     * Target of download taps from every row.
     */
    StoryFragment storyFragment;
    public RecyclerAdapterHighLightStory(Context mContext, List<DataModelHighLightStory> mdata, StoryFragment storyFragment) {
        this.mContext = mContext;
        this.storyFragment=storyFragment;
        this.mdata = mdata;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        view = mInflater.inflate(R.layout.row_item_story,parent,false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerAdapterHighLightStory.MyViewHolder holder, int position) {

        // Stored on the holder so the click listener, created once per view, sends the current
        // row's values rather than those of an earlier bind.
        holder.url_item=mdata.get(position).getUrl_item();
        holder.type_item=mdata.get(position).getType_item();
        holder.image_item=mdata.get(position).getImage_item() ;
        // Only the exact strings "image" and "video" set a label; the comparison is
        // case-sensitive.
        if(mdata.get(position).getType_item().equals("image"))
        {
            holder.details_download.setText("Photo");
        }
        else   if(mdata.get(position).getType_item().equals("video"))
        {
            holder.details_download.setText("Video");
        }
        // The thumbnail loads from the entry's image address, separate from url_item, which is
        // what a tap passes on.
        Picasso.get()
                .load(mdata.get(position).getImage_item())
                .resize(200, 300)
                .centerCrop()
                .into(holder.photo_ImageView);

    }



    @Override
    public int getItemCount() {
        return mdata.size();
    }

    public class  MyViewHolder extends RecyclerView.ViewHolder {
        ImageView photo_ImageView;
        TextView details_download;


        String url_item;
        String image_item;
        String type_item;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            photo_ImageView = itemView.findViewById(R.id.row_img);
            details_download = itemView.findViewById(R.id.details_download);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Passes the type before the URL, both taken from the most recent bind of this
                    // holder.
                    storyFragment.downloadStory(type_item ,url_item);
                }
            });


        }
    }


}
