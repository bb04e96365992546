/*
 * Shows library sounds in a RecyclerView, each row with a title, a play toggle and a selection
 * checkbox. selectedSound holds one selected sound and selectedPosition its row. Checking a row's
 * box reports to SoundSelectionListener and makes that sound the selection, and the previously
 * selected row is notified so that its rebind unchecks it. The binding flag separates checkbox
 * changes made while a row is bound from those made by the user, so only user changes reach the
 * listener. Neither setSounds nor setSelectedSound calls a notify method.
 */
package app.ui.adapter;

import org.slf4j.LoggerFactory;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.data.model.SoundData;
import com.welvelia.android.vvm.widget.CheckableImageButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter pour la liste des sons de la bibliothèque pour afficher nom, état de
 * lecture et état de selection.
 *
 */
public class SoundAdapter extends RecyclerView.Adapter<SoundAdapter.SoundViewHolder> {

    public List<SoundData> sounds = new ArrayList<SoundData>();
    public boolean selectable = false;
    public SoundData selectedSound = null;
    /**
     * Adapter position of the selected row, or NO_POSITION until a bind or a check records it.
     */
    public int selectedPosition = RecyclerView.NO_POSITION;

    public SoundSelectionListener listener = null;

    static {
        LoggerFactory.getLogger(SoundAdapter.class);
    }

    public interface SoundSelectionListener {

        public void onSoundChecked(SoundData sound, boolean checked);

        public void onPlayRequested(Checkable checkable, SoundData sound);
    }


    @Override
    public SoundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new SoundViewHolder(inflater.inflate(R.layout.vvm_library_sound, parent, false));
    }

    public void setListener(SoundSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewRecycled(SoundViewHolder holder) {
        super.onViewRecycled(holder);
        holder.unbind();
    }

    @Override
    public void onBindViewHolder(SoundViewHolder holder, int position) {
        SoundData sound = this.sounds.get(position);
        holder.bind(position, sound);
    }

    public void setSelectedSound(SoundData selectedSound) {
        this.selectedSound = selectedSound;
        // The new sound's row is not known until a bind matches it, so the position is reset.
        this.selectedPosition = RecyclerView.NO_POSITION;
    }

    public void setSounds(List<SoundData> sounds, boolean selectable) {
        this.sounds = sounds;
        this.selectable = selectable;
    }

    @Override
    public int getItemCount() {
        return this.sounds.size();
    }

    public class SoundViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

        public final CheckBox activateBox;
        public final TextView titleView;
        public final CheckableImageButton playButton;
        public SoundData sound = null;
        /**
         * True only inside bind, while the checkbox is being set from the model.
         */
        public boolean binding = false;

        public SoundViewHolder(View itemView) {
            super(itemView);
            LoggerFactory.getLogger(SoundViewHolder.class);
            activateBox = (CheckBox) itemView.findViewById(R.id.sound_greeting_activate_btn);
            titleView = (TextView) itemView.findViewById(R.id.sound_greeting_title_tv);
            playButton = (CheckableImageButton) itemView.findViewById(R.id.sound_greeting_play_iv);
            // Before Lollipop the play icon is wrapped with DrawableCompat so the play/pause color
            // state list can tint it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                Drawable playDrawable = android.support.v4.graphics.drawable.DrawableCompat.wrap(playButton.getDrawable());
                android.support.v4.graphics.drawable.DrawableCompat.setTintList(playDrawable, android.support.v4.content.ContextCompat.getColorStateList(itemView.getContext(), R.color.vvm_color_play_pause));
                playButton.setImageDrawable(playDrawable);
            }
            playButton.setEnabled(true);
            itemView.setOnClickListener(this);
            this.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button flips its own checked state before the listener receives it as a
                    // Checkable it can change back.
                    playButton.toggle();
                    if (sound != null) {
                        SoundSelectionListener listener = SoundAdapter.this.listener;
                        if (listener != null) {
                            listener.onPlayRequested(playButton, sound);
                        }
                    }
                }
            });
            activateBox.setOnCheckedChangeListener(this);
        }

        public void unbind() {
        }

        /**
         * The play button is enabled only for sounds that have a file. The checkbox is updated
         * only while some sound is selected, by comparing with isSameSound, which also receives
         * the selectable flag.
         */
        public void bind(int position, SoundData sound) {
            binding = true;
            titleView.setText(sound.getKey());
            playButton.setEnabled(sound.getFile() != null);
            this.sound = sound;

            SoundData sData = selectedSound;
            if (sData != null) {
                setSelectedState(sound.isSameSound(sData, selectable));
            }
            binding = false;
        }

        /**
         * Checking outside a bind makes this sound the selection and refreshes the previous row so
         * that it rebinds unchecked; during a bind it only records this row's position. Unchecking
         * leaves selectedSound unchanged. setChecked with an unchanged state does not call the
         * listener again, which keeps onCheckedChanged from recursing.
         */
        public void setSelectedState(boolean checked) {
            if (checked) {
                // ajoute au slctionnés
                if (!binding) {
                    selectedSound = this.sound;
                    int previous = selectedPosition;
                    if (previous >= 0) {
                        SoundAdapter.this.notifyItemChanged(previous);
                    }
                }
                selectedPosition = this.getAdapterPosition();
            }
            activateBox.setChecked(checked);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The listener hears only user changes for a bound sound, but the selection state is
            // updated in every case.
            if (sound != null && listener != null && !binding) {
                listener.onSoundChecked(sound, isChecked);
            }
            setSelectedState(isChecked);
        }

        @Override
        public void onClick(View v) {
            activateBox.toggle();
        }

    }
}
