package app.testgen;

import java.util.Observable;

public final class SystemHolder extends Observable 
{
	/*
	 * The loaded model, or null if none is loaded.
	 */
	public Object model = null;
	
	/**
	 * Sets the model and notifies observers if it changed.
	 * @param newModel the new model
	 */
	public final void setModel(Object newModel) 
	{
        Object oldModel = model;
        // Compares references, so an equal but distinct object still notifies. Observers receive
        // the old model.
        if (newModel != model)
        {
            // Without setChanged, notifyObservers sends nothing.
            setChanged();
            model = newModel;
            notifyObservers(oldModel);
        }
    }

    public final void updateModel(Object newModel) 
    {
        setModel(newModel);
    }
}
