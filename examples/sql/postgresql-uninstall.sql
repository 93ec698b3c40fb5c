DROP FUNCTION example_product_count();
DROP TABLE example_product;
