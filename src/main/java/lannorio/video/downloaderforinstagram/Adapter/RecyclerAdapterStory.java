/*
 * Shows current story items as 200 by 300 thumbnails labelled Photo or Video, and sends a tapped
 * item's type and URL to StoryFragment.downloadStory. onBindViewHolder copies each entry's url,
 * type and image into the holder, and the click listener built once in the holder's constructor
 * reads those fields, so a tap always uses the latest bind's values. It shares the row_item_story
 * layout with the highlight-item adapter.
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

import lannorio.video.downloaderforinstagram.Model.DataModelStory;
import lannorio.video.downloaderforinstagram.R;
import lannorio.video.downloaderforinstagram.ui.story.StoryFragment;

import java.util.List;

public class RecyclerAdapterStory  extends RecyclerView.Adapter<RecyclerAdapterStory.MyViewHolder> {
    Context mContext ;
    List<DataModelStory> mdata ;
    /**
     * Receives every download tap from this list.
     */
    StoryFragment storyFragment;
    public RecyclerAdapterStory(Context mContext, List<DataModelStory> mdata, StoryFragment storyFragment) {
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
    public void onBindViewHolder(@NonNull RecyclerAdapterStory.MyViewHolder holder, int position) {

        holder.url_item=mdata.get(position).getUrl_item();
        holder.type_item=mdata.get(position).getType_item();
        holder.image_item=mdata.get(position).getImage_item() ;
         // Exact, case-sensitive match on "image" or "video"; getType_item must return a non-null
         // value or equals throws a NullPointerException.
         if(mdata.get(position).getType_item().equals("image"))
         {
             holder.details_download.setText("Photo");
         }
        else   if(mdata.get(position).getType_item().equals("video"))
         {
             holder.details_download.setText("Video");
         }
        // The preview comes from image_item, while url_item is what a tap passes on.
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
        TextView  details_download;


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

                    // Reads the holder fields at tap time, so the values are those of the row's
                    // current entry.
                    storyFragment.downloadStory(type_item ,url_item);
               }
            });


        }
    }


}
