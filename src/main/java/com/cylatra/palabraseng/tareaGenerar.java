/*
 * Finds dictionary words that can be spelled from a set of letters on a background thread, where
 * each '*' is a wildcard. doInBackground normalises the letter set and then reads the raw
 * dictionary resource for each distinct letter. Each dictionary is filtered by length and by
 * isValidWord. The wildcard is handled last: each letter is substituted in turn and that letter's
 * dictionary is read. Matches go into validWords, with a '*' inserted before the letter the
 * wildcard supplied, and onPostExecute hands the set to MainActivity2.currentInstance.finBusca.
 * palabra, comodin, numAsteroides and marca are state shared by the search methods, so those
 * methods must run in this order within one task.
 */
package com.cylatra.palabraseng;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashSet;

/**
 * The task's first string parameter is the letter set; the String result is always empty because
 * the found words are passed on through validWords.
 */
public class tareaGenerar extends AsyncTask<String, Void, String> {

    char[] searchedLetters;
    /**
     * '-' while the real letters are searched; during the wildcard loop it holds the letter being
     * tried, and afterwards it stays at 'Z'.
     */
    char comodin = '-';
    // The letter the wildcard stands for in the word isValidWord last accepted, or '-' for none.
    char marca = '-';
    /**
     * The letter set without spaces, with its wildcards moved to the end; during the wildcard loop
     * they are replaced by the letter being tried.
     */
    String palabra;
    Resources myResource;

    // length of the letter set, wildcards included
    int largopalabra = 0;
    /**
     * The number of wildcards in the letter set, which isValidWord uses as the number of word
     * letters allowed to go unmatched; the wildcard loop lowers it by one.
     */
    int numAsteroides = 0;
    public HashSet<String> validWords;

    @Override
    protected String doInBackground(String... letras) {

            palabra = letras[0].replace(" ", "");
            for (int x=0;x<palabra.length();x++)
            {
                if (palabra.charAt(x) == '*') numAsteroides++;
            }
            // wildcards are moved to the end of the letter set
            palabra = palabra.replace("*", "");
            // With input "C*AT", numAsteroides becomes 1 and palabra goes from "CAT" to "CAT*", so
            // largopalabra is 4. Because '*' is last, the loop in getAllMatchingWords reaches it
            // after every real letter, so comodin is still '-' while those dictionaries are read.
            if (numAsteroides == 1) palabra +="*";
            if (numAsteroides == 2) palabra +="**";

        // getMatchingWords opens its dictionaries through these resources, so they must be set
        // before the search starts.
        myResource = MainActivity2.currentInstance.getResources();

        largopalabra = palabra.length();
        this.getAllMatchingWords();
        return "";
    }

    @Override
    protected void onPostExecute(String result) {
        // AsyncTask calls this on the UI thread once doInBackground returns, passing the set built
        // by the search.
        MainActivity2.currentInstance.finBusca(this.validWords);

    }

    private void getAllMatchingWords() {

        // This local array shadows the field and records each distinct letter so that letter's
        // dictionary is read only once, with '\0' marking a free slot. For example, "ANA*" reads
        // the 'A' and 'N' dictionaries once each and then runs the wildcard loop.
        char[] searchedLetters = new char[16];
        this.validWords = new HashSet<String>();

        for (int i = 0; i < 16; i++) {
            searchedLetters[i] = '\0';
        }

        for (int i = 0; i < largopalabra; i++) {

            char letter = palabra.charAt(i);
            boolean searchedLetterAlready = false;

            // Letters are stored in order with no gaps, so reaching the first free slot means the
            // letter is new.
            for (int j = 0; j < largopalabra; j++) {
                if (searchedLetters[j] == letter) {
                    searchedLetterAlready = true;
                    break ;
                } else if (searchedLetters[j] == '\0') {
                    searchedLetters[j] = letter;
                    break ;
                }
            }

            if (searchedLetterAlready == false) {

                if (letter == '*') {
                    // try every letter in place of the wildcard
                    String palabraAux = palabra;
                    // Every '*' in the set is replaced by the letter being tried, so isValidWord
                    // allows one fewer unmatched letter during these searches.
                    numAsteroides--;
                    palabra = palabraAux.replace('*', 'A'); comodin='A'; this.getAllMatchingWordsporLetra('A');
                    palabra = palabraAux.replace('*', 'B'); comodin='B'; this.getAllMatchingWordsporLetra('B');
                    palabra = palabraAux.replace('*', 'C'); comodin='C'; this.getAllMatchingWordsporLetra('C');
                    palabra = palabraAux.replace('*', 'D'); comodin='D'; this.getAllMatchingWordsporLetra('D');
                    palabra = palabraAux.replace('*', 'E'); comodin='E'; this.getAllMatchingWordsporLetra('E');
                    palabra = palabraAux.replace('*', 'F'); comodin='F'; this.getAllMatchingWordsporLetra('F');
                    palabra = palabraAux.replace('*', 'G'); comodin='G'; this.getAllMatchingWordsporLetra('G');
                    palabra = palabraAux.replace('*', 'H'); comodin='H'; this.getAllMatchingWordsporLetra('H');
                    palabra = palabraAux.replace('*', 'I'); comodin='I'; this.getAllMatchingWordsporLetra('I');
                    palabra = palabraAux.replace('*', 'J'); comodin='J'; this.getAllMatchingWordsporLetra('J');
                    palabra = palabraAux.replace('*', 'L'); comodin='L'; this.getAllMatchingWordsporLetra('L');
                    palabra = palabraAux.replace('*', 'M'); comodin='M'; this.getAllMatchingWordsporLetra('M');
                    palabra = palabraAux.replace('*', 'N'); comodin='N'; this.getAllMatchingWordsporLetra('N');
                    palabra = palabraAux.replace('*', 'O'); comodin='O'; this.getAllMatchingWordsporLetra('O');
                    palabra = palabraAux.replace('*', 'P'); comodin='P'; this.getAllMatchingWordsporLetra('P');
                    palabra = palabraAux.replace('*', 'Q'); comodin='Q'; this.getAllMatchingWordsporLetra('Q');
                    palabra = palabraAux.replace('*', 'R'); comodin='R'; this.getAllMatchingWordsporLetra('R');
                    palabra = palabraAux.replace('*', 'S'); comodin='S'; this.getAllMatchingWordsporLetra('S');
                    palabra = palabraAux.replace('*', 'T'); comodin='T'; this.getAllMatchingWordsporLetra('T');
                    palabra = palabraAux.replace('*', 'W'); comodin='W'; this.getAllMatchingWordsporLetra('W');
                    palabra = palabraAux.replace('*', 'K'); comodin='K'; this.getAllMatchingWordsporLetra('K');
                    palabra = palabraAux.replace('*', 'U'); comodin='U'; this.getAllMatchingWordsporLetra('U');
                    palabra = palabraAux.replace('*', 'V'); comodin='V'; this.getAllMatchingWordsporLetra('V');
                    palabra = palabraAux.replace('*', 'X'); comodin='X'; this.getAllMatchingWordsporLetra('X');
                    palabra = palabraAux.replace('*', 'Y'); comodin='Y'; this.getAllMatchingWordsporLetra('Y');
                    palabra = palabraAux.replace('*', 'Z'); comodin='Z'; this.getAllMatchingWordsporLetra('Z');
                    // After all 26 tries the letter set gets its wildcards back.
                    palabra = palabraAux;

                } else {
                    this.getAllMatchingWordsporLetra(letter);
                }
            }
        }

    }

    /**
     * Only uppercase A to Z select a dictionary; any other character reads nothing.
     */
    private void getAllMatchingWordsporLetra(char letra) {
        switch (letra) {

            case 'A':
                this.getMatchingWords(R.raw.a);
                break;
            case 'B':
                this.getMatchingWords(R.raw.b);
                break;
            case 'C':
                this.getMatchingWords(R.raw.c);
                break;
            case 'D':
                this.getMatchingWords(R.raw.d);
                break;
            case 'E':
                this.getMatchingWords(R.raw.e);
                break;
            case 'F':
                this.getMatchingWords(R.raw.f);
                break;
            case 'G':
                this.getMatchingWords(R.raw.g);
                break;
            case 'H':
                this.getMatchingWords(R.raw.h);
                break;
            case 'I':
                this.getMatchingWords(R.raw.i);
                break;
            case 'J':
                this.getMatchingWords(R.raw.j);
                break;
            case 'K':
                this.getMatchingWords(R.raw.k);
                break;
            case 'L':
                this.getMatchingWords(R.raw.l);
                break;
            case 'M':
                this.getMatchingWords(R.raw.m);
                break;
            case 'N':
                this.getMatchingWords(R.raw.n);
                break;
            case 'O':
                this.getMatchingWords(R.raw.o);
                break;
            case 'P':
                this.getMatchingWords(R.raw.p);
                break;
            case 'Q':
                this.getMatchingWords(R.raw.q);
                break;
            case 'R':
                this.getMatchingWords(R.raw.r);
                break;
            case 'S':
                this.getMatchingWords(R.raw.s);
                break;
            case 'T':
                this.getMatchingWords(R.raw.t);
                break;
            case 'U':
                this.getMatchingWords(R.raw.u);
                break;
            case 'V':
                this.getMatchingWords(R.raw.v);
                break;
            case 'W':
                this.getMatchingWords(R.raw.w);
                break;
            case 'X':
                this.getMatchingWords(R.raw.x);
                break;
            case 'Y':
                this.getMatchingWords(R.raw.y);
                break;
            case 'Z':
                this.getMatchingWords(R.raw.z);
                break;
        }
    }

    private void getMatchingWords(int dictionary) {

        // The stream is closed only when the read loop ends without an exception.
        InputStream is = myResource.openRawResource(dictionary);
        BufferedReader rd = new BufferedReader(new InputStreamReader(is), 8192);
        String word;
        try {
            // the first line is skipped
            word = rd.readLine();
            // words are sorted by length, so stop at the first one that is too long
            while ((word = rd.readLine()) != null) {
                // A word longer than the letter set cannot be built from it.
                if (word.length() <= largopalabra) {
                    if (this.isValidWord(word)) {
                        // Marks the wildcard letter with a '*' before its first occurrence. With
                        // letters "CAT*", "CAST" needs an 'S' and becomes "CA*ST". A word that
                        // needed no wildcard (marca '-') gets no mark.
                        if (marca != '-') word = word.replaceFirst(String.valueOf(marca), "*"+marca);
                        // Because validWords is a HashSet, a marked word that is found again is
                        // stored only once.
                        this.validWords.add(word);
                    }
                } else {
                    break ;
                }
            }
            is.close();

        } catch (IOException e) {
            e.printStackTrace();
            // The error text goes into the result set, so finBusca receives it as if it were a
            // word.
            this.validWords.add("ERROR GORDO");
            // This runs on the background thread, which has no looper, so the toast is shown on the
            // UI thread.
            MainActivity2.currentInstance.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(MainActivity2.currentInstance, "ERROR GORDO IOEXCEPTION",
                            Toast.LENGTH_LONG).show();
                }
            });

        }
    }


    /**
     * Matches greedily: each letter of the word takes the first unused equal slot in a copy of
     * palabra and marks that slot '0'. A letter with no slot uses up a wildcard, and the word
     * fails as soon as it needs more wildcards than numAsteroides allows. Trace "CAST" against
     * "CAT*": C takes slot 0 and A takes slot 1, then S finds no slot, so numComodines drops from
     * 1 to 0 and letraComodin becomes 'S'. T then takes slot 2, and the method returns true with
     * marca set to 'S'.
     */
    private boolean isValidWord(String word) {

        boolean hallado = false;
        char letraComodin=' ';
        // A per-word count of the wildcards still free, reset from numAsteroides on every call.
        int numComodines= numAsteroides;
        char [] wordArray = word.toCharArray();
        int largow= word.length();
        // palabra is copied on every call, so slots used up by one word are free again for the
        // next.
        char [] palabraArray = palabra.toCharArray();


        for (int j = 0; j < largow; j++) {
            for (int i = 0; i < largopalabra; i++) {
                // '*' slots never equal a letter of the word, so outside the wildcard loop
                // wildcards act only through numComodines.
                if (wordArray[j] == palabraArray[i]) {
                    palabraArray[i] = '0';
                    hallado = true;
                    // In the wildcard loop the letter tried fills the last numAsteroides + 1 slots,
                    // after the real letters, so a match there uses the wildcard.
                    if (comodin != '-' && i >= largopalabra - numAsteroides - 1) letraComodin = wordArray[j];
                    break;
                }



            }
            // hallado is reset after each matched letter so the next letter starts out unfound.
            if (hallado == false) {
                numComodines--;
                letraComodin = wordArray[j];
                if (numComodines <0) return false;
            } else { hallado = false;}
        }

        // When no wildcard was needed, marca is '-' and getMatchingWords adds the word without a
        // mark.
        marca = '-';
        if (letraComodin != ' ') {
            // Kept for this word alone, so the words checked after it start unmarked.
            marca = letraComodin;
        }

        return true;
    }
}
