/*
 * Set using open addressing with linear probing, keyed by equals and hashCode; a null value throws
 * NullPointerException at hashCode. add probes from the spread hash slot. Once size reaches three
 * quarters of the capacity, add copies every entry into a table twice as large. backShift deletes
 * an entry by pulling later chain entries back, so that lookups do not stop early at the gap.
 */
package data.collections;

import io.reactivex.internal.util.Pow2;

public final class OpenHashSet<T> {
   public final float loadFactor;

   public T[] table;

   public int size;

   public int mask;

   public int threshold;

   public OpenHashSet() {
      loadFactor = 0.75f;
      // The table starts with 16 slots and mask 15, and resizes when the twelfth element is added.
      int c = Pow2.roundToPowerOfTwo(16);
      mask = c - 1;
      threshold = (int) (0.75f * c);
      table = (T[]) new Object[c];
   }

   public boolean add(T value) {
      T[] t = table;
      int idx = hash(value.hashCode()) & mask;
      T k = t[idx];
      if (k != null) {
         if (k.equals(value)) {
            return false;
         }
         for (;;) {
            idx = (idx + 1) & mask;
            k = t[idx];
            if (k == null) {
               break;
            }
            if (k.equals(value)) {
               return false;
            }
         }
      }
      t[idx] = value;
      int size = this.size + 1;
      this.size = size;
      if (size >= threshold) {
         T[] src = this.table;
         int len = src.length;
         int newLen = len << 1;
         int newMask = newLen - 1;
         T[] dst = (T[]) new Object[newLen];
         // i counts the entries still to move, and len walks the old table downward past empty
         // slots, so copying ends right after the last live entry is placed.
         int i = size;
         for (;;) {
            i--;
            do {
               len--;
            } while (src[len] == null);
            idx = hash(src[len].hashCode()) & newMask;
            if (dst[idx] != null) {
               idx = (idx + 1) & newMask;
               while (dst[idx] != null) {
                  idx = (idx + 1) & newMask;
               }
            }
            dst[idx] = src[len];
            if (i == 0) {
               break;
            }
         }
         this.mask = newMask;
         threshold = (int) (newLen * loadFactor);
         table = dst;
      }
      return true;
   }

   // Spreads the hash code so that neighbouring codes land in different slots.
   public static int hash(int id) {
      // Multiplies by a large odd constant and XORs the high 16 bits into the low ones, because
      // the mask keeps only the low bits.
      int h = id * -1640531527;
      return h ^ (h >>> 16);
   }

   // Clears slot k and moves following entries of the same probe chain back into the gap.
   public boolean backShift(int k, T[] table, int mask) {
      size--;
      for (;;) {
         int i = (k + 1) & mask;
         for (;;) {
            T c = table[i];
            if (c == null) {
               table[k] = null;
               return true;
            }
            int idx = hash(c.hashCode()) & mask;
            // An entry whose home slot idx lies cyclically in (k, i] stays, since moving it to k
            // would place it before its home; e.g. with mask 15, k 3, i 5 and idx 4 it is left in
            // place.
            if (k <= i ? k < idx && idx <= i : k < idx || idx <= i) {
               i = (i + 1) & mask;
               continue;
            }
            table[k] = c;
            k = i;
   
            break;
         }
      }
   }
}
