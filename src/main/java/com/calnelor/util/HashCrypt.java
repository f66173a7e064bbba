/*
 * Substitutes characters within the printable range from space to tilde using a permutation
 * shuffled from a seed. The constructor builds a forward table and its inverse together. The
 * string methods map each character through one of the tables, and characters outside the range
 * pass through unchanged. Text encrypted with one seed reverses only through an instance built
 * from the same seed.
 */
package com.calnelor.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Encrypts/Decrypts Strings using a hashCode.
 */
public class HashCrypt {

   private static final int START = ' ';
   /**
    * That range covers 95 characters, from space to tilde inclusive.
    */
   private static final int SIZE = '~' - START + 1;

   /**
    * Maps each index in the range to a substitute character; vReverse holds the inverse, indexed
    * by substitute minus START.
    */
   private char[] vForward = new char[SIZE];
   private char[] vReverse = new char[SIZE];

   /**
    * Construct that encrypts using  a seed value.
    *
    * @param pSeed the seed
    */
   public HashCrypt(final long pSeed) {
      // A seeded Random makes the shuffle repeatable, so equal seeds always build equal tables.
      final Random random = new Random(pSeed);

      final List list = new ArrayList(SIZE);
      for (int i = 0; i < SIZE; i++) {
         final char value = (char) (START + i);
         // Starts from the identity ordering of the range before shuffling.
         list.add(new Character(value));
      }

      Collections.shuffle(list, random);

      int i = 0;
      for (final Iterator iterator = list.iterator(); iterator.hasNext(); ) {
         final char encrypted = (Character) iterator.next();
         final int index = i++;
         // Position index in the shuffled list becomes the substitute for character START plus
         // index: if 'b' lands at index 0, a space encrypts to 'b'.
         getForward()[index] = encrypted;
         // The inverse entry is written in the same pass: continuing that example, 'b' decrypts
         // back to a space.
         getReverse()[encrypted - START] = (char) (index + START);
      }
   }

   /**
    * Construct that uses another objects' hash code as its root value.
    *
    * @param pObject another object
    */
   public HashCrypt(final Object pObject) {
      // The hash code widens to long as the seed, so any two objects with equal hash codes give
      // the same tables.
      this(pObject.hashCode());
   }

   /**
    * Carries the encryption map.
    *
    * @return a character map
    */
   protected char[] getForward() {
      return vForward;
   }

   /**
    * Carries the decryption map.
    *
    * @return a character map
    */
   protected char[] getReverse() {
      return vReverse;
   }

   /**
    * Uses the given fold one character at a time.
    *
    * @param in character to translate
    * @param map character translation map
    *
    * @return either the given character or a folded character
    */
   protected char translate(final char in, final char[] map) {
      char result = in;
      final int index = in - START;
      // Characters outside the range, such as newline, keep their own value, so they survive both
      // directions unchanged.
      if (index >= 0 && index < SIZE) {
         result = map[index];
      }
      return result;
   }


   /**
    * Flips a character into a lookalike.
    *
    * @param in the in
    *
    * @return the char
    */
   protected char encrypt(final char in) {
      final char result = translate(in, getForward());
      return result;
   }

   /**
    * Flips a character into a lookalike.
    *
    * @param in the in
    *
    * @return the char
    */
   protected char decrypt(final char in) {
      final char result = translate(in, getReverse());
      return result;
   }

   /**
    * To string.
    *
    * @return the string
    */
   public String toString() {
      final StringBuffer buffer = new StringBuffer();
      for (int i = 0; i < SIZE; i++) {
         final int trans = i + START;
         final char crypted = getForward()[i];
         // Each row shows the code, the character, its substitute and the substitute mapped back,
         // which should match the character.
         buffer.append("[" + trans + "] '" + (char) trans + "' '" + crypted + "' '" + getReverse()[crypted - START] + "'\n");
      }
      return buffer.toString();
   }

   /**
    * Encrypt.
    *
    * @param pString the string
    *
    * @return the string
    */
   public String encrypt(final String pString) {
      // A null string gives null; otherwise the output has the same length as the input, one
      // substitute per character.
      String result = null;
      if (pString != null) {
         final char[] chars = pString.toCharArray();
         final char[] translated = new char[chars.length];
         for (int i = 0; i < chars.length; i++) {
            final char ch = chars[i];
            translated[i] = encrypt(ch);
         }
         result = new String(translated);
      }
      return result;
   }

   /**
    * Decrypt.
    *
    * @param pString the string
    *
    * @return the string
    */
   public String decrypt(final String pString) {
      // Mirrors encrypt with the reverse table; null in gives null out.
      String result = null;
      if (pString != null) {
         final char[] chars = pString.toCharArray();
         final char[] translated = new char[chars.length];
         for (int i = 0; i < chars.length; i++) {
            final char ch = chars[i];
            translated[i] = decrypt(ch);
         }
         result = new String(translated);
      }
      return result;
   }
}
