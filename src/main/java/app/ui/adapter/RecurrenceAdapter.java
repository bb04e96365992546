/*
 * Lists the seven weekdays, Monday to Sunday, as checkbox rows and keeps the choice in
 * selectedDays as a bit mask in which bit i stands for dayNames[i]. setSelectedDays loads a mask
 * and rebinds every row. Checking a box or tapping its row goes through onCheckedChanged to
 * setDayChecked, which updates the mask, and getSelectedDays reads it back.
 */
package app.ui.adapter;

import org.slf4j.LoggerFactory;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.welvelia.android.vvm.R;

public class RecurrenceAdapter extends RecyclerView.Adapter<RecurrenceAdapter.DayViewHolder> {

    public static final int[] dayNames = new int[]{
            R.string.monday,
            R.string.tuesday,
            R.string.wednesday,
            R.string.thursday,
            R.string.friday,
            R.string.saturday,
            R.string.sunday
    };
    /**
     * Only bits 0 to 6 are used; 5 (binary 101) means Monday and Wednesday.
     */
    public long selectedDays = 0L;

    static {
        LoggerFactory.getLogger(RecurrenceAdapter.class);
    }

    @Override
    public DayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new DayViewHolder(inflater.inflate(R.layout.vvm_recurrence_row, parent, false));
    }

    /**
     * A mask with all seven bits set (127) is stored as 0, so every box shows unchecked; other
     * values keep only their low seven bits.
     */
    public void setSelectedDays(long daysFlags) {
        this.selectedDays = (daysFlags == 127) ? 0 : daysFlags & 127;
        notifyDataSetChanged();
    }

    /**
     * Uses the holder's adapter position as the bit index and ignores NO_POSITION (-1). Clearing
     * Wednesday from 5: flag is 4, ~4 & 127 = 123, and 123 & 5 = 1.
     */
    public void setDayChecked(RecyclerView.ViewHolder holder, boolean checked) {
        int position = holder.getAdapterPosition();
        if (position >= 0) {
            int flag = 1 << position;
            if (!checked) {
                this.selectedDays = ~flag & 127 & this.selectedDays;
            } else {
                this.selectedDays = flag | this.selectedDays;
            }
        }
    }

    @Override
    public void onBindViewHolder(DayViewHolder holder, int position) {
        holder.dayLabel.setText(dayNames[position]);
        // For a recycled holder the listener is still detached at this point, so setting the box
        // does not write back into selectedDays.
        holder.dayCheck.setChecked(((this.selectedDays >> position) & 1) == 1);
        holder.dayCheck.setOnCheckedChangeListener(holder);
        holder.itemView.setOnClickListener(holder);
    }

    @Override
    public void onViewRecycled(DayViewHolder holder) {
        super.onViewRecycled(holder);
        // Detaches the checkbox listener when the holder is recycled; it is set again on rebind.
        holder.clearListener();
    }

    @Override
    public int getItemCount() {
        return dayNames.length;
    }

    public long getSelectedDays() {
        return selectedDays;
    }

    public class DayViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
        public final TextView dayLabel;
        public final CheckBox dayCheck;

        public DayViewHolder(View itemView) {
            super(itemView);
            LoggerFactory.getLogger(DayViewHolder.class);

            dayLabel = (TextView) itemView.findViewById(R.id.recurrence_day);

            dayCheck = (CheckBox) itemView.findViewById(R.id.recurrence_day_check);
            dayCheck.setOnCheckedChangeListener(this);
        }

        public void clearListener() {
            dayCheck.setOnCheckedChangeListener(null);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            setDayChecked(this, isChecked);
        }

        @Override
        public void onClick(View v) {
            // A row tap toggles the checkbox, which then follows the same onCheckedChanged path as
            // a direct check.
            dayCheck.setChecked(!dayCheck.isChecked());
        }
    }
}
