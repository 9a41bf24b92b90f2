/*
 * Generic public-field envelope; T is erased at runtime, so data's concrete type comes from
 * whoever builds or reads it.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;

public class BaseResponse<T> implements Serializable {
   public String code;
   public String message;
   public String status;
   public String size;
   public T data;

   public int version;
   public int page_index;
   public int page_size;
   public int total_page;
}
