# Example product tables (MariaDB): run by a Run SQL Script action with the delimiter ;
CREATE TABLE example_product (id INTEGER PRIMARY KEY, name VARCHAR(40), note VARCHAR(80));
INSERT INTO example_product VALUES (1, 'Core', 'installed; first'), (2, 'Docs', 'it\'s here');
CREATE VIEW example_product_count AS SELECT count(*) AS n FROM example_product;
