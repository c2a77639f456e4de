/*
 * Lists every file MainActivity reports as a three-column grid. The list is rebuilt from scratch
 * in onCreateView and again whenever the fragment is shown after being hidden, so files saved or
 * deleted elsewhere appear on return.
 */
package lannorio.video.downloaderforinstagram.ui.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import lannorio.video.downloaderforinstagram.Adapter.RecyclerAdapterHistory;
import lannorio.video.downloaderforinstagram.MainActivity;
import lannorio.video.downloaderforinstagram.Model.DataModel;
import lannorio.video.downloaderforinstagram.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The History tab: a grid of the saved files, built again each time the tab is shown.
 */
public class HistoryFragment extends Fragment {
    private RecyclerView list_history;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_history, container, false);
        list_history = root.findViewById(R.id.list_history);
        list_history.setLayoutManager(new GridLayoutManager(getContext(), 3));
        UpdateList();
        return root;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onHiddenChanged fires only on show and hide transactions, so this covers tab switches
        // that hide the fragment rather than replace it.
        if (!hidden) UpdateList();
    }

    private void UpdateList() {
        List<DataModel> files = new ArrayList<>();
        File[] list_file = MainActivity.getInstance().get_list_file();
        // File compares by path name, so the grid is in text order, which keeps the numbered files
        // of one post next to each other.
        Arrays.sort(list_file);
        for (File file : list_file)
            files.add(new DataModel(file.getName()));
        list_history.setAdapter(new RecyclerAdapterHistory(getContext(), files));
    }
}
