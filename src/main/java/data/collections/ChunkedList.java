package data.collections;

public class ChunkedList<T> {
   public final int capacity;

   public final Object[] head;

   public Object[] tail;

   /**
    * Counts entries in the tail chunk only, not the whole list; it resets to 0 whenever a new
    * chunk is linked.
    */
   public int size;

   public ChunkedList(int capacity) {
      this.capacity = capacity;
      // The extra last slot of every chunk links to the next chunk.
      head = new Object[capacity + 1];
      tail = head;
   }

   public void add(T value) {
      // A full chunk gets a new chunk linked through its spare last slot, and filling restarts at
      // index 0.
      if (size == capacity) {
         Object[] link = new Object[capacity + 1];
         tail[capacity] = link;
         tail = link;
         size = 0;
      }
      tail[size] = value;
      this.size = size + 1;
   }
}
