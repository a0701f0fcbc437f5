package app.testgen;

import java.awt.Container;
import java.lang.reflect.Field;

import org.swixml.SwingEngine;

/**
 * Builds a SwiXML layout for a client that need not be a container: the client's fields are
 * bound by id and its public action fields are found by name.
 */
public class PopupMenuRenderer extends SwingEngine<Container> {
    private final Object client;

    public PopupMenuRenderer(Object client) {
        this.client = client;
    }

    @Override
    public Object getClient() {
        return client;
    }

    /**
     * Binds a component with an id to the client's field of that name, if it has one.
     */
    @Override
    protected void mapMember(Object widget, String id) {
        for (Class c = client.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(id);
                field.setAccessible(true);
                if (field.getType().isInstance(widget))
                    field.set(client, widget);
                return;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    public Container render(String resource) {
        try {
            return super.render(resource);
        } catch (Exception e) {
            throw new RuntimeException(resource, e);
        }
    }

    @Override
    public void insert(String resource, Container parent) {
        try {
            super.insert(resource, parent);
        } catch (Exception e) {
            throw new RuntimeException(resource, e);
        }
    }
}
