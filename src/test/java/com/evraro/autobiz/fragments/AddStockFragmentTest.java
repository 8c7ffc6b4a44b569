package com.evraro.autobiz.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.R;
import com.evraro.autobiz.WhatsAppLocalService;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.stockdetails.GetStocksRowObject;
import com.evraro.localdatautils.DataService;
import com.evraro.localdatautils.DataServiceTest;
import com.evraro.localdatautils.LocalDBCache;
import com.evraro.stubserver.BackEndStub;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** A stock saved on the add-stock form is stored locally, pushed by DataService (AddStock) and comes back from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationTradingCars.class)
public class AddStockFragmentTest {
    @ClassRule
    public static BackEndStub server = new BackEndStub();

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void savedStockIsPushedToTheServerAndListed() throws InterruptedException {
        ApplicationTradingCars app = ApplicationTradingCars.getInstance();
        assertTrue(app.loginWithContext(app, "sales", "sales123"));
        // the system runs the work that the application enqueued at start, and binds the list's share service
        Robolectric.buildService(DataService.class).create().get().onHandleWork(new Intent(app, DataService.class));
        WhatsAppLocalService share = Robolectric.buildService(WhatsAppLocalService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WhatsAppLocalService.class), share.onBind(null));

        ActivityDashboardDrawer activity = Robolectric.buildActivity(ActivityDashboardDrawer.class).setup().get();
        AddStockFragment form = new AddStockFragment();
        activity.replaceFragment(form, "AddStockFragment");
        await(() -> form.getView() != null && form.getView().findViewById(R.id.et_kilometers) != null);
        View root = form.getView();

        // the car, from the back end's suggestions
        AutoCompleteTextView car = root.findViewById(R.id.et_select_carf);
        car.setText("i20");
        // the search starts after a pause in typing
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> car.getOnItemClickListener() != null && car.getAdapter().getCount() > 0);
        car.getOnItemClickListener().onItemClick(null, car, 0, 0);
        // the manufacturing month, picked in the date dialog
        for (Fragment child : form.getChildFragmentManager().getFragments()) {
            if (child instanceof BuyingPreferenceMakeYearFragment) {
                child.getView().findViewById(R.id.iv_calendar).performClick();
                DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
                picker.updateDate(2020, 5, 1);
                picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                break;
            }
        }
        ((EditText) root.findViewById(R.id.et_kilometers)).setText("12000");
        ((EditText) root.findViewById(R.id.et_asking_price)).setText("650000");
        ((EditText) root.findViewById(R.id.et_registration_no)).setText("MH03EF9012");
        ((EditText) root.findViewById(R.id.et_registered_at)).setText("Pune");
        root.findViewById(R.id.tvFirst).performClick();
        ((ViewGroup) root.findViewById(R.id.rg_body_color)).getChildAt(0).performClick();
        // the tax section is at the end of the form
        ListView sections = root.findViewById(R.id.list_view);
        sections.setSelection(sections.getCount() - 1);
        await(() -> root.findViewById(R.id.rg_one_time_tax) != null);
        ((ViewGroup) root.findViewById(R.id.rg_one_time_tax)).getChildAt(0).performClick();
        root.findViewById(R.id.btn_add_stock).performClick();

        // stage 1 keeps it in SQLite (Status 1) and opens the list, which asks DataService to sync: AddStock, then the server's rows
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.main_content_frame) instanceof CurrentStockFragment);
        RecyclerView list = activity.getSupportFragmentManager().findFragmentById(R.id.main_content_frame).getView().findViewById(R.id.recycler);
        await(() -> list.getAdapter().getItemCount() == 3 && DataServiceTest.syncIdle(app));
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(DataServiceTest.syncIdle(app));
        List<String> synced = new ArrayList<>();
        for (Object row : LocalDBCache.getStockListCache().loadRows(app, "Status = 3 AND Kms = '12000'"))
            synced.add(((GetStocksRowObject) row).getStockId());
        assertEquals(1, synced.size());
        assertTrue(synced.get(0), Integer.parseInt(synced.get(0)) > 502);
        assertEquals(0, LocalDBCache.getStockListCache().loadRows(app, "Status < 3").size());
    }
}
