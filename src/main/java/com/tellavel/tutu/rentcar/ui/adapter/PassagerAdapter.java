/*
 * Lists passengers with a name, an ID-card number, a selection checkbox and a delete icon. Click
 * handlers are attached once per view holder in onInitViewHolder and look up their passenger
 * through the holder at click time, so a recycled holder acts on whatever item it now shows.
 * Checkbox clicks flip the selected flag stored on the list items themselves. setViews reads that
 * flag back on bind and getSelected collects it. Deletion goes through a confirmation dialog and
 * then to the owning activity.
 */
package com.tellavel.tutu.rentcar.ui.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.model.Passenger;
import com.tellavel.tutu.rentcar.ui.activity.takecar.ChooseEditPassagerAct;
import com.tellavel.tutu.rentcar.ui.dialog.BaseAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class PassagerAdapter extends BaseRecyclerAdapter<Passenger> {

    /**
     * These fields are shared by every row: findViews reassigns them, so they refer to the row
     * most recently set up or bound.
     */
    TextView passageName, passageID;
    ImageView deleteButton;
    CheckBox checkBox;
    ChooseEditPassagerAct mBindActivity;

    public PassagerAdapter(ChooseEditPassagerAct act) {
        super();
        mBindActivity = act;
    }


    @Override
    protected int getContentViewID() {
        return R.layout.item_user_select;
    }

    @Override
    protected void onBindingViewHolder(View v, Passenger data, int position, int type) {
        findViews(v);
        setViews(data);
    }

    @Override
    public void onInitViewHolder(VirtualViewHolder vh, View v) {
        // This must run before the listeners are attached so that checkBox and deleteButton point
        // at this holder's views rather than at another row's.
        findViews(v);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDatas.get(vh.getItemPosition()).setSelected(!mDatas.get(vh.getItemPosition()).isSelected());
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseAlertDialog ad = new BaseAlertDialog(fakerContext, R.string.deleteThisPassenger) {
                    @Override
                    public void onLeftClicked(@Nullable Object data) {
                        super.onLeftClicked(data);
                        mBindActivity.deletePassenger(((String) data));
                    }
                };
                // The passenger id is handed to show, and the left-button callback casts its data
                // argument to String and passes it to deletePassenger.
                ad.show(((Passenger) vh.getData()).getId());
            }
        });
    }

    private void setViews(Passenger data) {
        passageName.setText(data.getName());
        passageID.setText(data.getId_card());
        checkBox.setChecked(data.isSelected());
    }

    private void findViews(View view) {
        passageName = ((TextView) view.findViewById(R.id.tv_name));
        passageID = ((TextView) view.findViewById(R.id.tv_id_num));
        deleteButton = ((ImageView) view.findViewById(R.id.tv_delete_btn));
        checkBox = ((CheckBox) view.findViewById(R.id.cb_select_btn));
    }

    /**
     * Builds a new list in adapter order and returns an empty list when nothing is selected.
     */
    public List<Passenger> getSelected() {
        List<Passenger> list = new ArrayList<>();
        for (Passenger p : mDatas) {
            if (p.isSelected()) {
                list.add(p);
            }
        }
        return list;
    }

}
