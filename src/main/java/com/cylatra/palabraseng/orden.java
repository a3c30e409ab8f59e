/*
 * Orders words by score, highest first, to sort each length bucket. getValor adds a fixed value
 * for each uppercase letter; after a '-' it subtracts instead, and any other character counts 0.
 */
package com.cylatra.palabraseng;

import java.util.Comparator;

public class orden implements Comparator<String> {

  @Override
	public int compare(String o1, String o2) {
		// o2 is compared with o1 to reverse the order: 'QI' (11) sorts before 'CAT' (5).
		return Long.valueOf(getValor(o2)).compareTo(Long.valueOf(getValor(o1)));
	}


	static public int getValor(String sPalabra) {
		
		int sum = 0;
		boolean resta = false;
	
		for (int x = 0; x < sPalabra.length(); x++) {
			switch(sPalabra.charAt(x)) {
			case 'L':
			case 'N':
			case 'U':
			case 'S':
			case 'T':
			case 'R':
			case 'O':
			case 'I':
			case 'E':
			case 'A':
				if(resta)
					sum--;
				else
					sum++;
				break;
			case 'D':
			case 'G':
				if(resta)
					sum-=2;
				else
					sum+=2;
				break;
			case 'B':
			case 'C':
			case 'M':
			case 'P':
				if(resta)
					sum-=3;
				else
					sum+=3;
				break;
			case 'F':
			case 'H':
			case 'V':
			case 'W':
			case 'Y':
				if(resta)
					sum-=4;
				else
					sum+=4;
				break;
			case 'K':
				if(resta)
					sum-=5;
				else
					sum+=5;
				break;
			case 'J':
			case 'X':
				if(resta)
					sum-=8;
				else
					sum+=8;
				break;
			case 'Q':
			case 'Z':
				if(resta)
					sum-=10;
				else
					sum+=10;
				break;
			// Every letter after the first '-' is subtracted, so 'CAT-S' gives 5 - 1 = 4.
			case '-':
				resta = true;
				break;
			}
		}
	
		return sum;
	}
}
