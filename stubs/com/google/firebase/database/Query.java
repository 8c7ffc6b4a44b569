// Stand-in for Firebase's com.google.firebase.database.Query.
package com.google.firebase.database;

import com.google.gson.JsonElement;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A node, optionally ordered by a child, whose value and child listeners FirebaseDatabase serves.
 */
public class Query {
    final FirebaseDatabase database;
    final String path;
    final String orderByChild;

    Query(FirebaseDatabase database, String path, String orderByChild) {
        this.database = database;
        this.path = path;
        this.orderByChild = orderByChild;
    }

    public Query orderByChild(String child) {
        return new Query(database, path, child);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(database, path);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Registration registration = new Registration(this, listener, false);
        database.registrations.add(registration);
        database.fetch(registration);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.fetch(new Registration(this, listener, true));
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        Registration registration = new Registration(this, listener, false);
        database.registrations.add(registration);
        database.fetch(registration);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        remove(listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        remove(listener);
    }

    private void remove(Object listener) {
        for (Registration registration : database.registrations) {
            if (registration.listener == listener && registration.query.path.equals(path)) {
                registration.removed = true;
                database.registrations.remove(registration);
            }
        }
    }

    /** A listener on this query; its children as last delivered, for the child events. */
    static class Registration {
        final Query query;
        final Object listener;
        final boolean once;
        boolean removed;
        /** The data last read for this listener, on FirebaseDatabase's request thread. */
        JsonElement last;
        private Map<String, DataSnapshot> children;

        Registration(Query query, Object listener, boolean once) {
            this.query = query;
            this.listener = listener;
            this.once = once;
        }

        /**
         * Called when a listener's first read fails. Firebase instead keeps waiting for its
         * connection and calls onCancelled only when the server refuses the listen.
         */
        void cancel(DatabaseError error) {
            if (removed) {
                return;
            }
            if (listener instanceof ValueEventListener) {
                ((ValueEventListener) listener).onCancelled(error);
            } else {
                ((ChildEventListener) listener).onCancelled(error);
            }
        }

        void deliver(JsonElement json) {
            if (removed) {
                return;
            }
            removed = once;
            DataSnapshot snapshot = new DataSnapshot(query.getRef(), json, query.orderByChild);
            if (listener instanceof ValueEventListener) {
                ((ValueEventListener) listener).onDataChange(snapshot);
                return;
            }
            ChildEventListener childListener = (ChildEventListener) listener;
            Map<String, DataSnapshot> now = new LinkedHashMap<>();
            for (DataSnapshot child : snapshot.getChildren()) {
                now.put(child.getKey(), child);
            }
            Map<String, DataSnapshot> before = children;
            children = now;
            if (before != null) {
                for (Map.Entry<String, DataSnapshot> old : before.entrySet()) {
                    if (!now.containsKey(old.getKey())) {
                        childListener.onChildRemoved(old.getValue());
                    }
                }
            }
            // This stub never calls onChildMoved. Firebase calls it when a child's place in the
            // query's order changes.
            String previous = null;
            for (DataSnapshot child : now.values()) {
                DataSnapshot old = before == null ? null : before.get(child.getKey());
                if (old == null) {
                    childListener.onChildAdded(child, previous);
                } else if (!old.json.equals(child.json)) {
                    childListener.onChildChanged(child, previous);
                }
                previous = child.getKey();
            }
        }
    }
}
