/*
 * Holds the editable state of one greeting: its index, its planning data, and paused, synced and
 * selected flags, each with a plain getter and setter and no checks. The class implements
 * Serializable, so serializing an instance succeeds only if its planningData object is also
 * serializable. toString returns an empty string.
 */
package app.line.model;

import com.welvelia.android.vvm.data.model.GreetingData;

import java.io.Serializable;

public class GreetingState implements Serializable {

	public int index;
	
	public GreetingData.PlanningData planningData;
	
	public boolean paused;
	
	public boolean synced;
	
	public boolean selected;
	
	public GreetingState() {
		super();
	}
	
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	public boolean isSelected() {
		return this.selected;
	}
	
	public void setSynced(boolean synced) {
		this.synced = synced;
	}

	public boolean isSynced() {
		return synced;
	}
	
	public GreetingData.PlanningData getPlanningData() {
		return this.planningData;
	}
	
	public void setPlanningData(GreetingData.PlanningData planningData) {
		this.planningData = planningData;
	}
	
	public int getIndex() {
		return this.index;
	}
	
	public void setIndex(int index) {
		this.index = index;
	}
	
	public boolean isPaused() {
		return this.paused;
	}
	
	public void setPaused(boolean paused) {
		this.paused = paused;
	}
	
	@Override
	public String toString() {
		return "";
	}
	
}
