package com.jalvinor.app.ui.state;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * State shared by MainActivity and its tabs (obtained from the activity's ViewModelProvider).
 */
public class SharedViewModel extends ViewModel {

    /**
     * Number of unread messages: MessageFragment sets it, MainActivity shows it on the tab.
     */
    public final MutableLiveData<Integer> unReadCount = new MutableLiveData<>();
}
