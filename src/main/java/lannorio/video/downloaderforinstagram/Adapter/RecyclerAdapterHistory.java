/*
 * Shows downloaded files as a grid of rounded thumbnails with a badge, and opens a tapped file in
 * OpenActivity. Each entry's stored name is turned into a file path by MainActivity's
 * get_path_file_by_name, and the extension of that path picks the branch: ".jpg" files get a
 * multi-post badge or none, ".mp4" files get a video badge. Glide loads the thumbnail straight
 * from the local file in both branches, and the holder keeps the path so the click listener can
 * pass it on.
 */
package lannorio.video.downloaderforinstagram.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.squareup.picasso.Picasso;

import lannorio.video.downloaderforinstagram.MainActivity;
import lannorio.video.downloaderforinstagram.Model.DataModel;
import lannorio.video.downloaderforinstagram.R;
import lannorio.video.downloaderforinstagram.ui.open.OpenActivity;

import java.io.File;
import java.util.List;

import jp.wasabeef.picasso.transformations.MaskTransformation;

public class RecyclerAdapterHistory  extends RecyclerView.Adapter<RecyclerAdapterHistory.MyViewHolder> {
    Context mContext ;
    List<DataModel> mdata ;
    Picasso picassoInstance;
    public RecyclerAdapterHistory(Context mContext, List<DataModel> mdata) {
        this.mContext = mContext;
        this.mdata = mdata;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        view = mInflater.inflate(R.layout.row_item_history,parent,false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerAdapterHistory.MyViewHolder holder, int position) {

        MaskTransformation maskTransformation = new MaskTransformation(mContext, R.drawable.rounded_image_transformation);

        // The resolved path is stored on the holder first, so a tap opens this row's file
        // whichever branch runs.
        String file_name=MainActivity.getInstance().get_path_file_by_name(mdata.get(position).getPhoto_name_grid());
        holder.fileName=file_name;
        if(file_name.endsWith(".jpg")) {


            // Glide scales the image to 200 by 200 pixels and crops the centre; the transform list
            // applies CenterCrop before RoundedCorners, so the 16 pixel corners are cut from the
            // cropped square.
            RequestOptions requestOptions = new RequestOptions();
            requestOptions = requestOptions.centerCrop();
            requestOptions = requestOptions.override(200,200);

           requestOptions = requestOptions.transform(new CenterCrop(),new RoundedCorners(16));
            // Uri.fromFile gives a file URI, so Glide reads the local download directly.
            Glide.with(mContext).load(Uri.fromFile(new File(file_name))).apply(requestOptions).into(holder.photo_ImageView);


            // A name may contain "_multi_" or "_single_". With neither, or if both match, the
            // badge is cleared.
            if(file_name.contains("_multi_"))
            {
                holder.IconCondition.setImageResource(R.drawable.icon_multi_post);
            }
            if(file_name.contains("_single_") || !file_name.contains("_multi_"))
            {
                holder.IconCondition.setImageResource(android.R.color.transparent);
            }



        }
       else if(file_name.endsWith(".mp4")){



            // Same 200 by 200 rounded-thumbnail settings as the photo branch; Glide takes a frame
            // from the video file for the preview.
            RequestOptions requestOptions = new RequestOptions();
            requestOptions = requestOptions.centerCrop();
            requestOptions = requestOptions.override(200,200);

            requestOptions = requestOptions.transform(new CenterCrop(),new RoundedCorners(16));
            Glide.with(mContext).load(Uri.fromFile(new File(MainActivity.getInstance().get_path_file_by_name(mdata.get(position).getPhoto_name_grid())))).apply(requestOptions).into(holder.photo_ImageView);

            // Video rows always show the video badge, whatever their name contains.
            holder.IconCondition.setImageResource(R.drawable.icon_video_post);



        }
    }



    @Override
    public int getItemCount() {
        return mdata.size();
    }

    public class  MyViewHolder extends RecyclerView.ViewHolder {
        ImageView photo_ImageView;
        ImageView IconCondition;


        String fileName;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            photo_ImageView = itemView.findViewById(R.id.row_img);
            IconCondition = itemView.findViewById(R.id.IconCondition);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // The extra key "fileName" carries the full resolved path, not the stored
                    // name.
                    Intent intent = new Intent(mContext, OpenActivity.class);

                    intent.putExtra("fileName", fileName);

                    mContext.startActivity(intent);

                }
            });


        }
    }


}
