-- Example product tables (PostgreSQL): run by a Run SQL Script action with the delimiter ;
CREATE TABLE example_product (id INTEGER PRIMARY KEY, name VARCHAR(40), note VARCHAR(80));
INSERT INTO example_product VALUES (1, 'Core', 'installed; first');
INSERT INTO example_product VALUES (2, 'Docs', 'it''s here');
/* The body of the function holds the delimiter too. */
CREATE FUNCTION example_product_count() RETURNS INTEGER AS $$
BEGIN
  RETURN (SELECT count(*) FROM example_product);
END;
$$ LANGUAGE plpgsql;
