/*
 * Names four SNS action kinds, each tied to a fixed code from 1 to 4. The code is the ordinal plus
 * one; for example, share has ordinal 2 and code 3. main prints each constant with both values.
 */
package com.obbetia.webSDK.webservice.sns.util;

public enum SnsTypeEnum {
		comment(1),collect(2),share(3),praise(4);
		
		private final int typeValue;
		private SnsTypeEnum(int typeValue){
			this.typeValue = typeValue;
		}
		public int typeValue(){
			return this.typeValue;
		}		
		 		 
		public static void main(String[] args) {    
		   for (SnsTypeEnum p : SnsTypeEnum.values()) {    
		     System.out.println(p + ", " + p.ordinal()+", "  
		      + p.typeValue());    
		    }   		    
		}    
}
