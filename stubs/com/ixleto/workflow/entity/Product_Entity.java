/* Stand-in for the platform's com.ixleto.workflow.entity.Product_Entity: a product (OW_ITEMTYPE row). */
package com.ixleto.workflow.entity;

public class Product_Entity
{
    private final String itemDescription;

    public Product_Entity(String pItemDescription)
    {
        itemDescription = pItemDescription;
    }

    public String getItemDescription() { return itemDescription; }
}
