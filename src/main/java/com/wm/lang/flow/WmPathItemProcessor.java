/*
 * Decides once, for a record scope and a path item, how later reads, existence checks and writes
 * on an IData resolve that path, then applies the decision on each call. init works out the item's
 * absolute field position, a positional copy of the item, the fields before it, an ambiguity flag,
 * an access type and a SchemaProcessor. get, find and put branch on the access type and the
 * ambiguity flag and otherwise end with the SchemaProcessor match. When a step finds nothing, they
 * fall back to plain path lookup.
 */
package com.wm.lang.flow;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.NSRecordUtil;
import com.wm.lang.ns.NSRecordWmPathProcessor;
import com.wm.lang.ns.WmPathItem;

import java.util.List;
import java.util.Vector;

public class WmPathItemProcessor {
		private static final boolean debug = false;
		/**
		 * Results of dataAccessType. ACCESS_DEFAULT, being 0, is also what accessType holds if
		 * init fails before setting it.
		 */
		static final int ACCESS_DEFAULT = 0;
		static final int ACCESS_NODUPS = 1;
		static final int ACCESS_NOSCHEMA = 2;
		static final int ACCESS_DATATYPE = 3;

		// Resolves a path item against an IData using the record's schema:
		// directly by name, by data type, or by matching the IData keys
		// against a model built from the record's fields.

		WmPathItem pathItem;
		/**
		 * Absolute field position of the path item in the scope record. When it is negative,
		 * posItem is pathItem itself rather than a positional copy.
		 */
		int position;
		WmPathItem posItem;
		/**
		 * Scratch item that getByPosition and setByPosition reposition on every call, so its
		 * position only means something right after one of them.
		 */
		WmPathItem posItem_clone;
		/**
		 * Count of scope fields sharing the path's name. It is set only when dataAccessType gets
		 * that far and stays 0 otherwise.
		 */
		int numDups;
		/**
		 * Fields before the target position, the target excluded; null when the position is 0 or
		 * negative.
		 */
		Vector fieldList;

		boolean ambiguity;

		int accessType;

		PatternProcessor pProcessor;
		SchemaProcessor sProcessor;

		WmPathItemProcessor(NSRecord scope, WmPathItem pathItem) {
			this(scope, pathItem, true);
		}

		WmPathItemProcessor(NSRecord scope, WmPathItem pathItem, boolean checkTypeAndDim) {
				this.pathItem = pathItem;
				try {
				    // If init throws, the stack trace is printed and any field init had not
				    // reached keeps its default.
				    init(scope, checkTypeAndDim);
				} catch(Exception e) {
						e.printStackTrace();
				}
		}

		void init(NSRecord scope, boolean checkTypeAndDim) {
				position = NSRecordWmPathProcessor.getAbsPosition(scope, pathItem, checkTypeAndDim);

				if(position < 0) {
						posItem = pathItem;	
				} else {			
						posItem = (WmPathItem)pathItem.clone();
						posItem.setPosition(position);
						posItem.setPathType(WmPathItem.PATH_POSITION);
						Vector v = new Vector();
						for(int i=0; i<position; i++) {
								v.addElement(scope.getField(i));
						}
						if(v.size() > 0) {
							fieldList = v;
						}
				}

				posItem_clone = (WmPathItem)posItem.clone();
				
				ambiguity = checkForAmbiguity(scope);

				accessType = dataAccessType(scope);

				sProcessor = new SchemaProcessor(scope, pathItem, posItem);
		}

		public int getAccessType() {
				return this.accessType;
		}

		public void setAccessType(int type) {
			this.accessType = type;
		}
	
		int dataAccessType(NSRecord scope) {
				if(scope == null)
					return ACCESS_NOSCHEMA;

				// A path item without a position takes plain name lookup.
				if(pathItem.getPosition() < 0)
					return ACCESS_NODUPS;


			
				NSField[] fields = scope.getFieldsByName(pathItem.getName());
				NSField find = NSRecordWmPathProcessor.get(scope, pathItem);

				// DEFAULT when either the name or the item itself cannot be resolved in the
				// record.
				if(fields == null || find == null)
						return ACCESS_DEFAULT;

				numDups = fields.length;
				int type = find.getType();
				// If any other same-named field's type matches the target's under
				// PatternSetMatcher.matchType, the type cannot single the target out and DEFAULT
				// is returned. DATATYPE needs every other same-named field to fail that match.
				for(int i=0; i<fields.length; i++) {
						if(PatternSetMatcher.matchType(type, fields[i].getType()) && find != fields[i]) {
								return ACCESS_DEFAULT;
						}
				}

				return ACCESS_DATATYPE;
		}

		boolean checkForAmbiguity(NSRecord scope) {
				if(scope == null)
					return false;

				NSField[] fields = scope.getFieldNodes();
				if(fields == null || fields.length == 0)
						return false;

				String pathName = pathItem.getName();
				// Ambiguous when an optional field with the path's name is followed by another
				// field of that name with only optional fields between them. With b required,
				// optional a, optional b, a gives true, while optional a, b, a does not for that
				// first a.
				for(int i=0; i<fields.length; i++) {
					if(pathName.equals(fields[i].getName())) {
						if(isOptional(fields[i])) {
							boolean actualFound = false;
							boolean pathFound = false;

							for(int j=i+1; j<fields.length;j++) {
								boolean thisName = pathName.equals(fields[j].getName());
								boolean opt = isOptional(fields[j]);
								if(!opt&&!thisName) {
									actualFound=true;
									break;
								}
								if(thisName) {
									pathFound=true;
									break;
								}
							}
							if(pathFound && !actualFound) {
								return true;
							}
						}
					}
				}	

				return false;
		}


		boolean isOptional(NSField field) {
			// Only fields with a record-reference ancestor use their declared optional flag; every
			// other field counts as optional.
			boolean inArray = NSRecordUtil.isRecordRefAncester(field);

			if(inArray) {
				return field.isOptional();
			} else {
				return true;
			}
		}

		public Object get(IData scope, IData origPipe) {
				if(scope == null)
						return null;

				if(accessType == ACCESS_NODUPS) {
						return IDataWmPathProcessor.get(scope, pathItem, origPipe);
				}

				if(accessType == ACCESS_NOSCHEMA) {
						return IDataWmPathProcessor.get(scope, pathItem, origPipe);
				} 

				if(accessType == ACCESS_DATATYPE) {
					int pos = IDataWmPathProcessor.findByType(scope, pathItem);
					if(pos > -1) {
						return getByPosition(scope, pos, origPipe);
					} else {
						return IDataWmPathProcessor.get(scope, pathItem, origPipe);
					}
				}

				// When the data holds exactly numDups entries under the name, plain lookup by name
				// and index is used.
				int[] result = IDataWmPathProcessor.findByName(scope, pathItem.getName());

				if(result != null && result.length == numDups) {
						return IDataWmPathProcessor.get(scope, pathItem, origPipe);
				}


				// Ambiguous layouts skip the schema match.
				if(ambiguity) {
						return IDataWmPathProcessor.get(scope, pathItem, origPipe);
				}

				//Finally try the schema.
				int pos = sProcessor.find(scope);
				if(pos != SchemaProcessor.FIND_NO) {
					return getByPosition(scope, pos, origPipe);
				} else {
					return IDataWmPathProcessor.get(scope, pathItem, origPipe);
				}
		}

		public boolean find(IData scope) {
				if(scope == null)
						return false;

				if(accessType == ACCESS_NODUPS) {
						return IDataWmPathProcessor.find(scope, pathItem);
				}

										
				// Unlike get, an ambiguous record here skips the DATATYPE check as well and goes
				// straight to plain find.
				if(accessType != ACCESS_NOSCHEMA && !ambiguity) {


						if(accessType == ACCESS_DATATYPE) {
								int pos = IDataWmPathProcessor.findByType(scope, pathItem);
								if(pos > -1) {
										return true;
								} else {
										return IDataWmPathProcessor.find(scope, pathItem);
								}
						}

						int[] result = IDataWmPathProcessor.findByName(scope, pathItem.getName());

						if(result != null && result.length == numDups) {
								return IDataWmPathProcessor.find(scope, pathItem);
						}


						//Finally try the schema.
						int pos = sProcessor.find(scope);
						if(pos != SchemaProcessor.FIND_NO) {
								return true;
						} else {
								return IDataWmPathProcessor.find(scope, pathItem);
						}
				} 

				return IDataWmPathProcessor.find(scope, pathItem);
		}

		public Object put(IData scope, Object obj, IData origPipe) {
				if(scope == null)
						return null;

				Object ret = null;
				IDataCursor cursor = null;

				// Writes at the existing entry when the path finds one. Otherwise putAtCursor gets
				// a null cursor and posItem, the positional copy when the position was resolved.
				// The cursor is destroyed only after a successful find.
				if(accessType == ACCESS_NOSCHEMA || ambiguity) 
				{

						cursor = IDataWmPathProcessor.findCursor(scope, pathItem);
						if(cursor != null) {
								ret = IDataWmPathProcessor.putAtCursor(scope, cursor, obj, pathItem, origPipe);
								cursor.destroy();
						} else {
								ret = IDataWmPathProcessor.putAtCursor(scope, cursor, obj, posItem, origPipe);
						}

						return ret;
				}

				// NODUPS and DATATYPE fall through to the later checks when their own lookup finds
				// nothing.
				if(accessType == ACCESS_NODUPS) {
						cursor = IDataWmPathProcessor.findCursor(scope, pathItem);
						if(cursor != null) {
								ret = IDataWmPathProcessor.putAtCursor(scope, cursor, obj, pathItem, origPipe);
								cursor.destroy();
								return ret;
						} 
				} else if(accessType == ACCESS_DATATYPE) {
						int pos = IDataWmPathProcessor.findByType(scope, pathItem);
						if(pos > -1) {
								return setByPosition(scope, obj, pos, origPipe);
						}
				}

				int[] result = IDataWmPathProcessor.findByName(scope, pathItem.getName());

				if(result != null && result.length == numDups) {
						cursor = IDataWmPathProcessor.findCursor(scope, pathItem);
						if(cursor != null) {
								ret = IDataWmPathProcessor.putAtCursor(scope, cursor, obj, pathItem, origPipe);
								cursor.destroy();
								return ret;
						}
				}
				

				List keyList = IDataWmPathProcessor.getKeyList(scope);
				// Schema matching takes over when the key list is null, no preceding fields exist,
				// or the data has more keys than preceding fields.
				if(keyList == null || fieldList == null || keyList.size() > fieldList.size()) {
					
						return sProcessor.put(scope, obj, origPipe);
				}

				boolean find = true;

				// Matching removes fields from a copy, so fieldList stays intact for later calls,
				// and each key must claim a distinct preceding field of its name. Fields a, b, a
				// with keys a, a match and leave b, while keys a, a, a fail on the third a.
				Vector list = (Vector)fieldList.clone();

				for(int i=0; i<keyList.size(); i++) {
						int len = list.size();
						boolean found = false;
						for(int j=0; j<len; j++) {
								NSField field = (NSField)list.elementAt(j);
								if(field.getName().equals(keyList.get(i))) {
										found = true;
										list.removeElementAt(j);
										break;
								}
						}
						
						if(!found) {
								find = false;
								break;
						} 
				}

				// Every key is covered by a preceding field, so the write goes to the named entry,
				// or through posItem when the path finds none.
				if(find) {
					cursor = IDataWmPathProcessor.findCursor(scope, pathItem);
					if(cursor != null) {
						ret = IDataWmPathProcessor.putAtCursor(scope, cursor, obj, pathItem, origPipe);
						cursor.destroy();
					} else {
						ret = IDataWmPathProcessor.putAtCursor(scope, cursor, obj, posItem, origPipe);
					}

					return ret;
				}
					
				//Finally try the schema.
				return sProcessor.put(scope, obj, origPipe);
		}

		/**
		 * pos is an absolute position from findByType or SchemaProcessor.find. Both helpers move
		 * the shared posItem_clone to pos before delegating.
		 */
		final Object getByPosition(IData scope, int pos, IData origPipe) {
				posItem_clone.setPosition(pos);
				return IDataWmPathProcessor.get(scope, posItem_clone, origPipe);
		}

		final Object setByPosition(IData scope, Object obj, int pos, IData origPipe) {
				posItem_clone.setPosition(pos);
				return IDataWmPathProcessor.put(scope, obj, posItem_clone, origPipe);
		}
		
		public int getAbsPosition() {
				return position;
		}

		public WmPathItem getPathItem() {
			return pathItem;
		}

		public WmPathItem getPosPathItem() {
			return posItem;
		}
}
