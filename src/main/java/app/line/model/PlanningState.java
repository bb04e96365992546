package app.line.model;

import com.welvelia.android.vvm.data.model.VVMPlanning;

import java.io.Serializable;

/**
 * Holds a planning together with its index and its paused, selected and synced flags.
 */
public class PlanningState implements Serializable {
    
    /**
     * The index of the planning state.
     */
    public int index = 0;
    
    public VVMPlanning planning = null;
    
    public boolean paused = false;
    
    public boolean selected = false;
    
    public boolean synced = false;
    
    public PlanningState() {
        super();
    }
    
    /**
     * Sets the selected state of the PlanningState.
     * 
     * @param selected The target selected state
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    
    /**
     * @return true if the PlanningState is selected, false otherwise
     */
    public boolean isSelected() {
        return this.selected;
    }
    
    /**
     * Sets the sync state of the PlanningState
     * 
     * @param synced The targeted synced state
     */
    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    /**
     * @return true if the planning state is marked as synced
     */
    public boolean isSynced() {
        return synced;
    }
    
    /**
     * @return The planning associated to the PlanningState.
     */
    public VVMPlanning getPlanning() {
        return this.planning;
    }
    
    /**
     * @param planning The targeted underlying planning.
     */
    public void setPlanning(VVMPlanning planning) {
        this.planning = planning;
    }
    
    /**
     * @return Get the index of the PlanningState.
     */
    public int getIndex() {
        return this.index;
    }
    
    /**
     * @param index The index to set to the PlanningState.
     */
    public void setIndex(int index) {
        this.index = index;
    }
    
    /**
     * Gets the paused status of the PlanningState.
     * 
     * @return true if the PlanningState is paused.
     */
    public boolean isPaused() {
        return this.paused;
    }
    
    /**
     * @param paused The target paused state.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }
    
}
