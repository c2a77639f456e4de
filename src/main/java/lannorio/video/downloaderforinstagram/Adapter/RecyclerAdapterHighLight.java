/*
 * Shows a list of highlight entries as rows with a round cover image and a title, and hands a
 * tapped row's id back to the owning StoryFragment. onCreateViewHolder inflates
 * row_item_high_light, onBindViewHolder copies the entry at a position into the holder, and the
 * holder's click listener reads the id that the latest bind stored. The adapter reads the supplied
 * list directly, so its size and order are whatever the caller keeps in it.
 */
package lannorio.video.downloaderforinstagram.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import lannorio.video.downloaderforinstagram.Model.DataModelHighLight;
import lannorio.video.downloaderforinstagram.R;
import lannorio.video.downloaderforinstagram.ui.story.StoryFragment;

import java.util.List;

public class RecyclerAdapterHighLight  extends RecyclerView.Adapter<RecyclerAdapterHighLight.MyViewHolder> {
    Context mContext ;
    List<DataModelHighLight> mdata ;

    /**
     * Receives highlight taps; it is called from each holder's click listener.
     */
    StoryFragment storyFragment;
    public RecyclerAdapterHighLight(Context mContext, List<DataModelHighLight> mdata, StoryFragment storyFragment) {
        this.mContext = mContext;
        this.storyFragment=storyFragment;
        this.mdata = mdata;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        view = mInflater.inflate(R.layout.row_item_high_light,parent,false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerAdapterHighLight.MyViewHolder holder, int position) {

        // Holder fields are overwritten on every bind, so a recycled row never reports the id of
        // the entry it showed before.
        holder.title_item=mdata.get(position).getTitle_item();
        holder.image_item=mdata.get(position).getImage_item() ;
        holder.title_TextView.setText(mdata.get(position).getTitle_item());
        holder.id=mdata.get(position).getId() ;



        // Picasso scales the cover to 100 by 100 pixels and crops the centre to fill it.
        Picasso.get()
                .load(mdata.get(position).getImage_item()).resize(100,100).centerCrop()
                .into(holder.photo_ImageView);

    }

    @Override
    public int getItemCount() {
        return mdata.size();
    }

    public class  MyViewHolder extends RecyclerView.ViewHolder {
        CircleImageView photo_ImageView;
        TextView title_TextView;


        String title_item;
        String image_item;
        /**
         * Only id is read by the click handler; it stays null until the first bind.
         */
        Integer id;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            photo_ImageView = itemView.findViewById(R.id.row_img);
            title_TextView = itemView.findViewById(R.id.title_TextView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    storyFragment.UpdateHighLightStory(id);
                }
            });


        }
    }


}
