/*
 * Builds a slider of saved files plus a delete button. The opened file's name decides which files
 * appear, and the slider then starts at the opened file. The "fileName" extra must be present,
 * because new File throws on a null path.
 */
package lannorio.video.downloaderforinstagram.ui.open;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import lannorio.video.downloaderforinstagram.Adapter.SliderAdapterExample;
import lannorio.video.downloaderforinstagram.MainActivity;
import lannorio.video.downloaderforinstagram.Model.SliderItem;
import lannorio.video.downloaderforinstagram.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shows a saved file, given as "fileName" (a full path); for a post of several items, all saved
 * files of that post, in order.
 */
public class OpenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open);
        String name = new File(getIntent().getStringExtra("fileName")).getName();

        List<SliderItem> slides = new ArrayList<>();
        if (name.contains("_multi_")) {
            // For "abc_multi_2.jpg" the prefix is "abc_multi_", which matches "abc_multi_1.jpg"
            // and "abc_multi_3.mp4" but not "abc_single_1.jpg". Sorting is by text, so "_multi_10"
            // comes before "_multi_2".
            String post = name.substring(0, name.indexOf("_multi_") + "_multi_".length());
            File[] files = MainActivity.getInstance().get_list_file();
            Arrays.sort(files);
            for (File file : files)
                if (file.getName().startsWith(post))
                    slides.add(new SliderItem(file.getName(), file.getName()));
        } else {
            slides.add(new SliderItem(name, name));
        }

        ViewPager open_slider = findViewById(R.id.open_slider);
        SliderAdapterExample sliderAdapter = new SliderAdapterExample(this);
        sliderAdapter.renewItems(slides);
        open_slider.setAdapter(sliderAdapter);
        for (int i = 0; i < slides.size(); i++)
            if (slides.get(i).getImageUrl().equals(name)) open_slider.setCurrentItem(i, false);

        findViewById(R.id.BTN_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes only the file on the current slide, found by name through MainActivity,
                // then closes instead of refreshing the remaining slides.
                String shown = slides.get(open_slider.getCurrentItem()).getImageUrl();
                MainActivity.getInstance().Delete_File(MainActivity.getInstance().get_path_file_by_name(shown));
                finish();
            }
        });
    }
}
