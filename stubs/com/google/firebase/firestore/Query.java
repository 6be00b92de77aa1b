// Stand-in for Firestore's Query: equality filters, ordering, startAt/endAt and limit over the in-memory store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.firebase.StubTasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Query {
    public enum Direction {ASCENDING, DESCENDING}

    private static final Object NONE = new Object();
    final FirebaseFirestore db;
    final String path;
    private final List<Object[]> filters = new ArrayList<>();
    private final List<Object[]> orders = new ArrayList<>();
    private Object start = NONE, end = NONE;
    private long limit = -1;

    Query(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    private Query copy() {
        Query q = new Query(db, path);
        q.filters.addAll(filters);
        q.orders.addAll(orders);
        q.start = start;
        q.end = end;
        q.limit = limit;
        return q;
    }

    public Query whereEqualTo(String field, Object value) {
        Query q = copy();
        q.filters.add(new Object[]{field, Mapper.encode(value)});
        return q;
    }

    public Query orderBy(String field, Direction direction) {
        Query q = copy();
        q.orders.add(new Object[]{field, direction == Direction.DESCENDING ? -1 : 1});
        return q;
    }

    public Query startAt(Object value) {
        Query q = copy();
        q.start = Mapper.encode(value);
        return q;
    }

    public Query endAt(Object value) {
        Query q = copy();
        q.end = Mapper.encode(value);
        return q;
    }

    public Query limit(long limit) {
        Query q = copy();
        q.limit = limit;
        return q;
    }

    public Task<QuerySnapshot> get() {
        List<DocumentSnapshot> docs = new ArrayList<>();
        if (db.collections.containsKey(path))
            for (Map.Entry<String, Map<String, Object>> e : db.collections.get(path).entrySet()) {
                boolean match = true;
                for (Object[] f : filters)
                    match &= e.getValue().containsKey(f[0]) && Mapper.same(e.getValue().get(f[0]), f[1]);
                for (Object[] o : orders) match &= e.getValue().containsKey(o[0]);
                if (match) docs.add(new DocumentSnapshot(e.getKey(), e.getValue()));
            }
        Collections.sort(docs, new Comparator<DocumentSnapshot>() {
            @Override
            public int compare(DocumentSnapshot a, DocumentSnapshot b) {
                for (Object[] o : orders) {
                    int c = Mapper.compare(a.value((String) o[0]), b.value((String) o[0])) * (Integer) o[1];
                    if (c != 0) return c;
                }
                // Ties keep the store's iteration order, whereas Firestore breaks them by document
                // ID.
                return 0;
            }
        });
        if (!orders.isEmpty()) {
            Object[] o = orders.get(0);
            for (Iterator<DocumentSnapshot> it = docs.iterator(); it.hasNext(); ) {
                Object v = it.next().value((String) o[0]);
                // Only the first orderBy field is bounded, and with no orderBy the bounds are
                // dropped, whereas Firestore matches cursor values against every ordering and
                // rejects startAt or endAt without orderBy.
                if (start != NONE && Mapper.compare(v, start) * (Integer) o[1] < 0
                        || end != NONE && Mapper.compare(v, end) * (Integer) o[1] > 0) it.remove();
            }
        }
        if (limit >= 0 && docs.size() > limit) docs = new ArrayList<>(docs.subList(0, (int) limit));
        return StubTasks.complete(new QuerySnapshot(docs), null);
    }
}
