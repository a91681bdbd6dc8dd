;; Jess functions that the generated rule files and the runtime (JessEngine) call by name and that
;; no converter generates. JessEngine loads this file into the Rete once, before the first rule file.
;;
;; Member paths are lists of slot keys, e.g. (create$ "address" "city"): each key names a getter or a
;; setter of a generated data model class through its slot-key annotation.

(import com.zallador.rules.datamodel.*)
(import com.zallador.rules.functions.*)
(import com.zallador.rules.utils.*)

;; TRUE makes every in-effect test pass (set by the stored command (setIgnoreRulesInEffect TRUE)).
(defglobal ?*ignoreRulesInEffect* = FALSE)
;; Milliseconds since the epoch at the start of the current invocation.
(defglobal ?*invocationTime* = 0)

;; ---------------------------------------------------------------- engine state

(deffunction setInvocationTime ()
	(bind ?*invocationTime* (call java.lang.System currentTimeMillis)))

(deffunction getInvocationTime ()
	(return ?*invocationTime*))

(deffunction setIgnoreRulesInEffect (?flag)
	(bind ?*ignoreRulesInEffect* ?flag))

;; Inferential rule sets fire their rules; sequential rule files define their own startEngine.
(deffunction startEngine ()
	(run))

(deffunction isNotHaltedRete ()
	(return (not ((engine) isHalted))))

;; ---------------------------------------------------------------- queries

;; The query name qualified with the current module, for run-query*.
(deffunction prependCurrentModule (?queryName)
	(return (sym-cat (get-current-module) "::" ?queryName)))

;; The data model object of the only result, or nil when there are none or several.
(deffunction getQuerySingleResult (?queryResult)
	(bind ?result nil)
	(bind ?count 0)
	(while (?queryResult next) do
		(bind ?count (+ ?count 1))
		(bind ?result (?queryResult getObject "dataModelObject")))
	(if (= ?count 1) then
		(return ?result)
	else
		(return nil)))

;; The data model objects of all results, as a list.
(deffunction buildObjectList (?queryResult)
	(bind ?list (create$))
	(while (?queryResult next) do
		(bind ?list (create$ ?list (?queryResult getObject "dataModelObject"))))
	(return ?list))

;; ---------------------------------------------------------------- member access

;; The value reached from ?object through the slot keys in ?members (nil: the object itself).
;; nil when an object on the way is nil.
(deffunction getMember (?object ?members)
	(if (eq ?members nil) then
		(return ?object))
	(foreach ?key ?members
		(if (eq ?object nil) then
			(return nil))
		(bind ?object (call ?object (?object getGetterMethodForSlotKey ?key))))
	(return ?object))

;; getMember on the only data model object that the query finds for ?parameter.
(deffunction getMemberQuery (?queryName ?parameter ?members)
	(return (getMember (getQuerySingleResult (run-query* ?queryName ?parameter)) ?members)))

;; TRUE when ?dataModel is the object reached from ?topLevel through ?members.
(deffunction matchesMember (?dataModel ?topLevel ?members)
	(return (eq ?dataModel (getMember ?topLevel ?members))))

;; A condition operand: (create$ object "key" ...) stands for the member it names, any other value
;; for itself.
(deffunction resolveValue (?operand)
	(if (and (multifieldp ?operand) (> (length$ ?operand) 0)) then
		(bind ?object (nth$ 1 ?operand))
		(if (eq ?object nil) then
			(return nil))
		(if (external-addressp ?object) then
			(return (getMember ?object (rest$ ?operand)))))
	(return ?operand))

;; TRUE when the member named by (create$ object "key" ...) has no value.
(deffunction isMissingElement (?element)
	(try
		(return (eq nil (resolveValue ?element)))
	catch
		(return TRUE)))

;; ---------------------------------------------------------------- conversion

;; A date from milliseconds since the epoch (a number or its digits); a date stays as it is.
(deffunction getDate (?value)
	(if (eq ?value nil) then
		(return nil))
	(if (external-addressp ?value) then
		(return ?value))
	(if (numberp ?value) then
		(return (new java.util.Date ?value)))
	(return (new java.util.Date (call java.lang.Long parseLong (str-cat ?value)))))

(deffunction getCharacter (?value)
	(if (eq ?value nil) then
		(return nil))
	(return (DataModelHelperUtils.createTypedObject 3 (str-cat ?value))))

(deffunction getBoolean (?value)
	(if (eq ?value nil) then
		(return nil))
	(if (eq (lowcase (str-cat ?value)) "true") then
		(return TRUE)
	else
		(return FALSE)))

;; ---------------------------------------------------------------- comparisons

;; Negative, zero or positive as ?left is below, equal to or above ?right; nil when either is nil.
;; Numbers compare by value, symbols and strings by text, Java objects (dates) by compareTo.
(deffunction compareValues (?left ?right)
	(if (or (eq ?left nil) (eq ?right nil)) then
		(return nil))
	(if (and (numberp ?left) (numberp ?right)) then
		(if (< ?left ?right) then
			(return -1))
		(if (> ?left ?right) then
			(return 1))
		(return 0))
	(if (and (lexemep ?left) (lexemep ?right)) then
		(return (str-compare ?left ?right)))
	(if (external-addressp ?left) then
		(return (call ?left compareTo ?right)))
	(return (str-compare (str-cat ?left) (str-cat ?right))))

;; The operand's value, or ?default when it has none.
(deffunction valueOrDefault (?operand ?default)
	(bind ?value (resolveValue ?operand))
	(if (eq ?value nil) then
		(return ?default))
	(return ?value))

(deffunction compareOperands (?operand ?right)
	(return (compareValues (resolveValue ?operand) ?right)))

(deffunction checkEQ (?operand ?right)
	(bind ?c (compareOperands ?operand ?right))
	(return (and (neq ?c nil) (= ?c 0))))

(deffunction checkNEQ (?operand ?right)
	(bind ?c (compareOperands ?operand ?right))
	(return (and (neq ?c nil) (<> ?c 0))))

(deffunction checkLT (?operand ?right)
	(bind ?c (compareOperands ?operand ?right))
	(return (and (neq ?c nil) (< ?c 0))))

(deffunction checkLTEQ (?operand ?right)
	(bind ?c (compareOperands ?operand ?right))
	(return (and (neq ?c nil) (<= ?c 0))))

(deffunction checkGT (?operand ?right)
	(bind ?c (compareOperands ?operand ?right))
	(return (and (neq ?c nil) (> ?c 0))))

(deffunction checkGTEQ (?operand ?right)
	(bind ?c (compareOperands ?operand ?right))
	(return (and (neq ?c nil) (>= ?c 0))))

;; Ranges: (checkLT_LT value lower upper) is lower < value < upper, and so on.
(deffunction checkLT_LT (?operand ?lower ?upper)
	(bind ?v (resolveValue ?operand))
	(return (and (checkGT ?v ?lower) (checkLT ?v ?upper))))

(deffunction checkLT_LTEQ (?operand ?lower ?upper)
	(bind ?v (resolveValue ?operand))
	(return (and (checkGT ?v ?lower) (checkLTEQ ?v ?upper))))

(deffunction checkLTEQ_LT (?operand ?lower ?upper)
	(bind ?v (resolveValue ?operand))
	(return (and (checkGTEQ ?v ?lower) (checkLT ?v ?upper))))

(deffunction checkLTEQ_LTEQ (?operand ?lower ?upper)
	(bind ?v (resolveValue ?operand))
	(return (and (checkGTEQ ?v ?lower) (checkLTEQ ?v ?upper))))

;; Null tests; the right operand is always nil.
(deffunction checkNULL (?operand ?right)
	(return (eq nil (resolveValue ?operand))))

(deffunction checkNotNULL (?operand ?right)
	(return (neq nil (resolveValue ?operand))))

;; The _DV variants take the default value last and use it when the operand has no value.
(deffunction checkEQ_DV (?operand ?right ?default)
	(return (checkEQ (valueOrDefault ?operand ?default) ?right)))

(deffunction checkNEQ_DV (?operand ?right ?default)
	(return (checkNEQ (valueOrDefault ?operand ?default) ?right)))

(deffunction checkLT_DV (?operand ?right ?default)
	(return (checkLT (valueOrDefault ?operand ?default) ?right)))

(deffunction checkLTEQ_DV (?operand ?right ?default)
	(return (checkLTEQ (valueOrDefault ?operand ?default) ?right)))

(deffunction checkGT_DV (?operand ?right ?default)
	(return (checkGT (valueOrDefault ?operand ?default) ?right)))

(deffunction checkGTEQ_DV (?operand ?right ?default)
	(return (checkGTEQ (valueOrDefault ?operand ?default) ?right)))

(deffunction checkLT_LT_DV (?operand ?lower ?upper ?default)
	(return (checkLT_LT (valueOrDefault ?operand ?default) ?lower ?upper)))

(deffunction checkLT_LTEQ_DV (?operand ?lower ?upper ?default)
	(return (checkLT_LTEQ (valueOrDefault ?operand ?default) ?lower ?upper)))

(deffunction checkLTEQ_LT_DV (?operand ?lower ?upper ?default)
	(return (checkLTEQ_LT (valueOrDefault ?operand ?default) ?lower ?upper)))

(deffunction checkLTEQ_LTEQ_DV (?operand ?lower ?upper ?default)
	(return (checkLTEQ_LTEQ (valueOrDefault ?operand ?default) ?lower ?upper)))

(deffunction checkNULL_DV (?operand ?right ?default)
	(return (checkNULL (valueOrDefault ?operand ?default) ?right)))

(deffunction checkNotNULL_DV (?operand ?right ?default)
	(return (checkNotNULL (valueOrDefault ?operand ?default) ?right)))

;; ---------------------------------------------------------------- assignments

;; The value converted to the setter's parameter type (an array type takes a list or an array).
(deffunction convertValue (?type ?value)
	(if (eq ?value nil) then
		(return nil))
	(if (?type isArray) then
		(return (DataModelHelperUtils.getCompatibleArray ?type ?value)))
	(return (DataModelHelperUtils.getCompatibleObject ?type ?value)))

;; The result of ?operation (set, add, subtract, multiply, divide) on the old and the given value.
;; add joins text when either value is text; a missing old number counts as 0.
(deffunction combineValues (?operation ?old ?value)
	(if (eq ?operation set) then
		(return ?value))
	(if (eq ?operation add) then
		(if (or (stringp ?old) (stringp ?value)) then
			(if (eq ?old nil) then
				(return (str-cat ?value)))
			(return (str-cat ?old ?value))))
	(if (eq ?old nil) then
		(bind ?old 0))
	(if (eq ?operation add) then
		(return (+ ?old ?value)))
	(if (eq ?operation subtract) then
		(return (- ?old ?value)))
	(if (eq ?operation multiply) then
		(return (* ?old ?value)))
	(return (/ ?old ?value)))

;; Refreshes the shadow fact of an object in working memory; objects not held are left alone.
(deffunction updateShadowFact (?object)
	(if (neq nil ((engine) getShadowFactForObject ?object)) then
		(update ?object)))

;; Applies ?operation to the member of ?target named by ?members, creating missing data model
;; objects on the way. With ?check TRUE (values from actions and other members) the value is first
;; converted to the setter's type; arithmetic results always are. The owner hears of the change
;; (event rules registered for the key run), and the shadow facts are refreshed.
;; Returns FALSE when there is no target.
(deffunction assignMember (?operation ?target ?members ?value ?check)
	(if (eq ?target nil) then
		(return FALSE))
	(bind ?owner (?target createMissingObjects ?members))
	(bind ?key (nth$ (length$ ?members) ?members))
	(bind ?type (nth$ 1 ((?owner getSetMethodForSlotKey ?key) getParameterTypes)))
	(if (neq ?operation set) then
		(bind ?value (combineValues ?operation (call ?owner (?owner getGetterMethodForSlotKey ?key)) ?value))
		(bind ?check TRUE))
	(if (eq ?check TRUE) then
		(bind ?value (convertValue ?type ?value)))
	(call ?owner (?owner getSetterMethodForSlotKey ?key) ?value)
	(?owner propertyDataChanged (str-cat (DataModelHelperUtils.encode ?key) "DATA_CHANGED") (engine))
	(updateShadowFact ?owner)
	(if (neq ?owner ?target) then
		(updateShadowFact ?target))
	(return TRUE))

;; Shapes (the last argument, ?mode, is the processing mode and is always FALSE):
;;   f               target (create$ keys) value check mode
;;   fQuery          (prependCurrentModule "q") parameter (create$ keys) value check mode
;;   fGetSource      target (create$ keys) source (create$ sourceKeys) mode
;;   fQueryGetSource (prependCurrentModule "q") parameter (create$ keys) source (create$ sourceKeys) mode
;;   fQuerySource    sourceQuery sourceParameter (create$ sourceKeys) target (create$ keys) mode
;;   fQueryBoth      sourceQuery sourceParameter (create$ sourceKeys) targetQuery targetParameter (create$ keys) mode

(deffunction querySingleObject (?queryName ?parameter)
	(return (getQuerySingleResult (run-query* ?queryName ?parameter))))

(deffunction setMember (?target ?members ?value ?check ?mode)
	(return (assignMember set ?target ?members ?value ?check)))

(deffunction setMemberQuery (?queryName ?parameter ?members ?value ?check ?mode)
	(return (assignMember set (querySingleObject ?queryName ?parameter) ?members ?value ?check)))

(deffunction setMemberGetSource (?target ?members ?source ?sourceMembers ?mode)
	(return (assignMember set ?target ?members (getMember ?source ?sourceMembers) TRUE)))

(deffunction setMemberQueryGetSource (?queryName ?parameter ?members ?source ?sourceMembers ?mode)
	(return (assignMember set (querySingleObject ?queryName ?parameter) ?members (getMember ?source ?sourceMembers) TRUE)))

(deffunction setMemberQuerySource (?sourceQuery ?sourceParameter ?sourceMembers ?target ?members ?mode)
	(return (assignMember set ?target ?members (getMemberQuery ?sourceQuery ?sourceParameter ?sourceMembers) TRUE)))

(deffunction setMemberQueryBoth (?sourceQuery ?sourceParameter ?sourceMembers ?targetQuery ?targetParameter ?members ?mode)
	(return (assignMember set (querySingleObject ?targetQuery ?targetParameter) ?members (getMemberQuery ?sourceQuery ?sourceParameter ?sourceMembers) TRUE)))

(deffunction memberAdd (?target ?members ?value ?check ?mode)
	(return (assignMember add ?target ?members ?value ?check)))

(deffunction memberAddQuery (?queryName ?parameter ?members ?value ?check ?mode)
	(return (assignMember add (querySingleObject ?queryName ?parameter) ?members ?value ?check)))

(deffunction memberAddGetSource (?target ?members ?source ?sourceMembers ?mode)
	(return (assignMember add ?target ?members (getMember ?source ?sourceMembers) TRUE)))

(deffunction memberAddQueryGetSource (?queryName ?parameter ?members ?source ?sourceMembers ?mode)
	(return (assignMember add (querySingleObject ?queryName ?parameter) ?members (getMember ?source ?sourceMembers) TRUE)))

(deffunction memberAddQuerySource (?sourceQuery ?sourceParameter ?sourceMembers ?target ?members ?mode)
	(return (assignMember add ?target ?members (getMemberQuery ?sourceQuery ?sourceParameter ?sourceMembers) TRUE)))

(deffunction memberAddQueryBoth (?sourceQuery ?sourceParameter ?sourceMembers ?targetQuery ?targetParameter ?members ?mode)
	(return (assignMember add (querySingleObject ?targetQuery ?targetParameter) ?members (getMemberQuery ?sourceQuery ?sourceParameter ?sourceMembers) TRUE)))

(deffunction memberSubtract (?target ?members ?value ?check ?mode)
	(return (assignMember subtract ?target ?members ?value ?check)))

(deffunction memberSubtractQuery (?queryName ?parameter ?members ?value ?check ?mode)
	(return (assignMember subtract (querySingleObject ?queryName ?parameter) ?members ?value ?check)))

(deffunction memberSubtractGetSource (?target ?members ?source ?sourceMembers ?mode)
	(return (assignMember subtract ?target ?members (getMember ?source ?sourceMembers) TRUE)))

(deffunction memberSubtractQueryGetSource (?queryName ?parameter ?members ?source ?sourceMembers ?mode)
	(return (assignMember subtract (querySingleObject ?queryName ?parameter) ?members (getMember ?source ?sourceMembers) TRUE)))

(deffunction memberSubtractQuerySource (?sourceQuery ?sourceParameter ?sourceMembers ?target ?members ?mode)
	(return (assignMember subtract ?target ?members (getMemberQuery ?sourceQuery ?sourceParameter ?sourceMembers) TRUE)))

(deffunction memberSubtractQueryBoth (?sourceQuery ?sourceParameter ?sourceMembers ?targetQuery ?targetParameter ?members ?mode)
	(return (assignMember subtract (querySingleObject ?targetQuery ?targetParameter) ?members (getMemberQuery ?sourceQuery ?sourceParameter ?sourceMembers) TRUE)))

(deffunction memberMultiply (?target ?members ?value ?check ?mode)
	(return (assignMember multiply ?target ?members ?value ?check)))

(deffunction memberMultiplyQuery (?queryName ?parameter ?members ?value ?check ?mode)
	(return (assignMember multiply (querySingleObject ?queryName ?parameter) ?members ?value ?check)))

(deffunction memberMultiplyGetSource (?target ?members ?source ?sourceMembers ?mode)
	(return (assignMember multiply ?target ?members (getMember ?source ?sourceMembers) TRUE)))

(deffunction memberMultiplyQueryGetSource (?queryName ?parameter ?members ?source ?sourceMembers ?mode)
	(return (assignMember multiply (querySingleObject ?queryName ?parameter) ?members (getMember ?source ?sourceMembers) TRUE)))

(deffunction memberMultiplyQuerySource (?sourceQuery ?sourceParameter ?sourceMembers ?target ?members ?mode)
	(return (assignMember multiply ?target ?members (getMemberQuery ?sourceQuery ?sourceParameter ?sourceMembers) TRUE)))

(deffunction memberMultiplyQueryBoth (?sourceQuery ?sourceParameter ?sourceMembers ?targetQuery ?targetParameter ?members ?mode)
	(return (assignMember multiply (querySingleObject ?targetQuery ?targetParameter) ?members (getMemberQuery ?sourceQuery ?sourceParameter ?sourceMembers) TRUE)))

(deffunction memberDivide (?target ?members ?value ?check ?mode)
	(return (assignMember divide ?target ?members ?value ?check)))

(deffunction memberDivideQuery (?queryName ?parameter ?members ?value ?check ?mode)
	(return (assignMember divide (querySingleObject ?queryName ?parameter) ?members ?value ?check)))

(deffunction memberDivideGetSource (?target ?members ?source ?sourceMembers ?mode)
	(return (assignMember divide ?target ?members (getMember ?source ?sourceMembers) TRUE)))

(deffunction memberDivideQueryGetSource (?queryName ?parameter ?members ?source ?sourceMembers ?mode)
	(return (assignMember divide (querySingleObject ?queryName ?parameter) ?members (getMember ?source ?sourceMembers) TRUE)))

(deffunction memberDivideQuerySource (?sourceQuery ?sourceParameter ?sourceMembers ?target ?members ?mode)
	(return (assignMember divide ?target ?members (getMemberQuery ?sourceQuery ?sourceParameter ?sourceMembers) TRUE)))

(deffunction memberDivideQueryBoth (?sourceQuery ?sourceParameter ?sourceMembers ?targetQuery ?targetParameter ?members ?mode)
	(return (assignMember divide (querySingleObject ?targetQuery ?targetParameter) ?members (getMemberQuery ?sourceQuery ?sourceParameter ?sourceMembers) TRUE)))
