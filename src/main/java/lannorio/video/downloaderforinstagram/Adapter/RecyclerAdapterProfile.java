/*
 * Shows downloaded files as round 100 by 100 thumbnails and opens ProfileActivity for a tapped
 * row. onBindViewHolder resolves each entry's stored name to a path with MainActivity's
 * get_path_file_by_name and keeps it on the holder, and the click listener created in the holder's
 * constructor sends that path as the "fileName" extra.
 */
package lannorio.video.downloaderforinstagram.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import lannorio.video.downloaderforinstagram.MainActivity;
import lannorio.video.downloaderforinstagram.Model.DataModel;
import lannorio.video.downloaderforinstagram.R;
import lannorio.video.downloaderforinstagram.ui.profile.ProfileActivity;

import java.io.File;
import java.util.List;

public class RecyclerAdapterProfile  extends RecyclerView.Adapter<RecyclerAdapterProfile.MyViewHolder> {
    Context mContext ;
    List<DataModel> mdata ;
    public RecyclerAdapterProfile(Context mContext, List<DataModel> mdata) {
        this.mContext = mContext;
        this.mdata = mdata;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        view = mInflater.inflate(R.layout.row_item_profile,parent,false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerAdapterProfile.MyViewHolder holder, int position) {

        // fileName is updated for every extension, so a tap passes the new path. Only ".jpg" files
        // get an image, and other rows are cleared.
        String file_name=MainActivity.getInstance().get_path_file_by_name(mdata.get(position).getPhoto_name_grid());
        holder.fileName=file_name;
        if(file_name.endsWith(".jpg")) {


            // Picasso reads the local file, scales it to 100 by 100 pixels and crops the centre to
            // fill the circle.
            Picasso.get()
                    .load(new File(file_name))
                    .resize(100, 100)
                    .centerCrop()
                    .into(holder.photo_ImageView);


        } else {
            // Cancelling first stops a load started by an earlier bind of this recycled view from
            // finishing after the image is cleared.
            Picasso.get().cancelRequest(holder.photo_ImageView);
            holder.photo_ImageView.setImageDrawable(null);
        }
    }



    @Override
    public int getItemCount() {
        return mdata.size();
    }

    public class  MyViewHolder extends RecyclerView.ViewHolder {
        CircleImageView photo_ImageView;


        /**
         * Null until the first bind, then always the path of the most recently bound entry.
         */
        String fileName;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            photo_ImageView = itemView.findViewById(R.id.row_img_profile);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // The intent is started from the adapter's context, the same one used to
                    // inflate rows.
                    Intent intent = new Intent(mContext, ProfileActivity.class);

                    intent.putExtra("fileName", fileName);

                    mContext.startActivity(intent);

                }
            });


        }
    }


}
