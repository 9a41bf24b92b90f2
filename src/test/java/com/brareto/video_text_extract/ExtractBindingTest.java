package com.brareto.video_text_extract;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.brareto.video_text_extract.databinding.ActivityMainBinding;
import com.brareto.video_text_extract.e.ExtractViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Video text extract: the extracted text shows in the result box, the user's edit goes back to
 * the view model, and copy puts the edited text on the clipboard.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtractBindingTest {

    @Test
    public void showsEditsAndCopiesTheExtractedText() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View root = LayoutInflater.from(activity).inflate(R.layout.video_extract_act_main, null);
        ActivityMainBinding binding = (ActivityMainBinding) new DataBinderMapperImpl()
                .getDataBinder(null, root, R.layout.video_extract_act_main);
        ExtractViewModel viewModel = new ExtractViewModel(activity.getApplication());
        binding.setLifecycleOwner(activity);
        binding.setViewModel(viewModel);

        viewModel.getResultText().setValue("大家好，今天分享三个技巧");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("大家好，今天分享三个技巧", binding.resultInput.getText().toString());

        binding.resultInput.setText("今天分享两个技巧");
        assertEquals("今天分享两个技巧", viewModel.getResultText().getValue());

        tapShown(binding.copyButton);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("今天分享两个技巧", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制文案", viewModel.getToastText().getValue());
    }
}
