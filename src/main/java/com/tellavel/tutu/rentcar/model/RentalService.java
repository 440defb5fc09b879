/*
 * Holds the base, base-insurance and no-pay charges, each paired with its discount amount, all as
 * strings.
 */
package com.tellavel.tutu.rentcar.model;

public class RentalService
{
    public String basicPrice;//基础费用
    public String basicPriceCount;//基础费用优惠
    public String basicInsurancePrice;//基础保险费用
    public String basicInsurancePriceCount;//基础保险费用优惠
    public String noPayInsurancePrice;//基础免付费用
    public String noPayInsurancePriceCount;//基础免付费用优惠
}
