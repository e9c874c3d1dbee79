package com.valrafen.medical.medical_android.circle;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.valrafen.medical.medical_android.AppTest;
import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.circle.activity.CircleSelectExpertActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.valrafen.medical.medical_android.circle.CircleMessageTest.row;
import static com.valrafen.medical.medical_android.circle.CircleMessageTest.rows;
import static org.junit.Assert.assertEquals;

/** Issue 7, job 7: the select-expert screen. */
public class CircleExpertTest extends AppTest {

    @Test
    public void selectExpertListsTheServersExpertsAndATapTicksOne() {
        login();
        Activity select = start(CircleSelectExpertActivity.class, new Intent(app, CircleSelectExpertActivity.class));
        ListView list = (ListView) select.findViewById(R.id.select_expert_list);
        waitFor(() -> rows(list) == 3);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            names.add(((TextView) row(list, i).findViewById(R.id.select_expert_item_name)).getText().toString());
        }
        assertEquals(Arrays.asList("李医生", "张医生", "陈医生"), names);
        assertEquals(Arrays.asList(false, true, false), tap(list, 1));
        assertEquals(Arrays.asList(false, false, false), tap(list, 1));
    }

    /** Taps data row i and returns the rows' ticks. */
    private static List<Boolean> tap(ListView list, int i) {
        list.performItemClick(row(list, i), i + list.getHeaderViewsCount(), i);
        List<Boolean> ticks = new ArrayList<>();
        for (int k = 0; k < rows(list); k++) {
            ticks.add(((CheckBox) row(list, k).findViewById(R.id.select_expert_item_checkbox)).isChecked());
        }
        return ticks;
    }
}
